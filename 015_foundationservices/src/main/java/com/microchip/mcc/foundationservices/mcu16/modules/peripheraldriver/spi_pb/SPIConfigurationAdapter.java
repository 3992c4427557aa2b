/*
 * Converts named SPI configurations, each a map of setting strings, into register values written
 * as hex strings. getConfigurationValues builds CON from dataInputSample, mode and operation in
 * that order, derives BRG from speed and the clock, zeroes CON2 and STAT, and sets OPERATION to 1
 * for SLAVE, 0 otherwise. getConfigurationNames collects each configuration's configName.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_pb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPIConfigurationAdapter {

    public static List<String> getConfigurationNames(Map<String,Map<String,String>> configMap){
        
        List<String> configurationNames = new ArrayList<String>();
        
        // Names follow the key order of configMap; a configuration without configName adds null.
        for(String name:configMap.keySet())
            configurationNames.add(configMap.get(name).get("configName"));
        
        return configurationNames;
        
    }
    
    public static Map<String, Map<String, String>> getConfigurationValues(Map<String,Map<String,String>> configMap, String foscSpeed){
        
        Map<String, Map<String, String>> finalConfigMap = new HashMap<String, Map<String, String>>();
        
        for(Map.Entry<String, Map<String, String>> map:configMap.entrySet()){

            Map<String, String> valuesMap = new HashMap<String, String>();

            // Every setting must be present, because switching on a null string or calling equals
            // on null throws NullPointerException. For example, END, MODE2 and MASTER set bits 9,
            // 8, 6 and 5, giving 0x360, which is written as "0x00000360".
            int spiCon1 = parseDataInputSample(0,map.getValue().get("dataInputSample"));
            spiCon1 = parseMode(spiCon1, map.getValue().get("mode"));
            // Operation is applied last because an unknown value returns 0, which clears the bits
            // already set.
            spiCon1 = parseOperation(spiCon1, map.getValue().get("operation"));
    
            int spiBrg = calculateBrgReg(map.getValue().get("speed"), foscSpeed);
        
            valuesMap.put("CON", String.format("0x%08X", spiCon1));
            valuesMap.put("CON2", "0x00000000");
            valuesMap.put("STAT", "0x00000000");

            valuesMap.put("BRG", String.format("0x%08X", spiBrg));  

            valuesMap.put("OPERATION",map.getValue().get("operation").equals("SLAVE")?"1":"0");

        
            finalConfigMap.put(map.getKey(),valuesMap);
            
        }
        
        return finalConfigMap;

    }
    
    
    private static int parseDataInputSample(int con1,String inputSample){
    
        // Only bit 9 is touched, and a value other than MIDDLE or END leaves it unchanged.
        switch(inputSample){
            case "MIDDLE":
                return con1 &= ~(1 << 9);
            case "END":
                return con1 |=  1 << 9;    
        
        }
        return con1;
    
    }
    
    
    private static int parseMode(int con1,String mode){
    
        // Bit 8 is set for MODE0 and MODE2, and bit 6 is set for MODE2 and MODE3. An unknown mode
        // leaves both bits unchanged.
        switch(mode){
        
            case "MODE0":   // CKP = 0, CKE = 1
                con1 |= 1 << 8; 
                con1 &= ~(1 << 6);
                break;

            case "MODE1":     // CKP = 0, CKE = 0
                con1 &= ~(1 << 8); 
                con1 &= ~(1 << 6);
                break;

            case "MODE2":     // CKP = 1, CKE = 1
                con1 |= 1 << 8; 
                con1 |=  1 << 6;
                break;

            case "MODE3":     // CKP = 1, CKE = 0
                con1 &= ~(1 << 8); 
                con1 |=  1 << 6;
                break;
        
        }
        return con1;
    }
    
    private static int parseOperation(int con1,String operation){
        
            switch(operation){
                    case "MASTER":
                        return con1 |= 1 << 5;
                    case "SLAVE":
                        return con1 &= ~(1 << 5);
            }
        return 0;
    }
    
    private static int calculateBrgReg(String baudRate,String foscSpeed){
    
        Double systemClock = Double.parseDouble(foscSpeed);
        // Speed is multiplied by 1000 before use, and a non-numeric string throws
        // NumberFormatException.
        Double spiFrequency = Double.parseDouble(baudRate) * 1000;
        
        // With foscSpeed "8000000" and speed "1000", the result is 8000000 / 2000000 - 1 = 3.
        Double brg = systemClock / (2 * spiFrequency) - 1;
        // intValue truncates, so 12.33 becomes 12; larger values are limited to the 13-bit
        // maximum, so 8192 becomes 0x1FFF.
        return (Math.min(brg.intValue(), 0x1FFF) & 0x1FFF);
       
    }

}
