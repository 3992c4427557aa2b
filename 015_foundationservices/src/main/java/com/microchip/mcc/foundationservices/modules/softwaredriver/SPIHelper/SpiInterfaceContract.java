/*
 * Builds the SPI interface contract as a map from a name to either a C function-pointer
 * declaration or a header setting. Each call returns a new HashMap, so a caller can change its
 * copy without affecting other callers.
 */
package com.microchip.mcc.foundationservices.modules.softwaredriver.SPIHelper;

import java.util.HashMap;
import java.util.Map;

public class SpiInterfaceContract {

    public static Map<String, String> getSpiContractFunctionMap() {
        Map<String, String> contractMap = new HashMap<>();
        // Each key matches the member name inside its declaration; for example, "exchangeByte"
        // maps to a pointer that takes and returns uint8_t. HashMap gives no iteration order, so
        // look entries up by key.
        contractMap.put("spiClose", "void (*spiClose)(void)");
        contractMap.put("spiOpen", "bool (*spiOpen)(void)");
        contractMap.put("exchangeByte", "uint8_t (*exchangeByte)(uint8_t b)");
        contractMap.put("exchangeBlock", "void (*exchangeBlock)(void * block, size_t blockSize)");
        contractMap.put("writeBlock", "void (*writeBlock)(void * block, size_t blockSize)");
        contractMap.put("readBlock", "void (*readBlock)(void * block, size_t blockSize)");
        contractMap.put("writeByte", "void (*writeByte)(uint8_t byte)");
        contractMap.put("readByte", "uint8_t (*readByte)(void)");
        contractMap.put("spiHeaderDirectory", "");
        contractMap.put("spiTypesHeader", "spiTypesHeader.h");
        contractMap.put("spiHeader","spiHeader.h");
        contractMap.put("setSpiISR", "void (*setSpiISR)(void(*handler)(void))");
        contractMap.put("spiISR", "void (*spiISR)(void)");
        return contractMap;
    }
}
