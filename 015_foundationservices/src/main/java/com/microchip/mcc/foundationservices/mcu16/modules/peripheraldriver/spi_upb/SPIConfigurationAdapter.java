/*
 * Turns named SPI configurations, each a map of string settings, into register values keyed by the
 * configuration's key. dataInputSample, mode and operation are folded in that order into a CON1L
 * bit pattern that starts at 0. Speed and oscillator frequency give BRGL, and both registers are
 * written as four-digit hex strings. OPERATION is "1" for SLAVE and "0" for anything else.
 */
package com.microchip.mcc.foundationservices.mcu16.modules.peripheraldriver.spi_upb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPIConfigurationAdapter {

    /**
     * Names follow the key order of the given map, which is unspecified for a HashMap. A
     * configuration without configName adds null.
     */
    public static List<String> getConfigurationNames(Map<String, Map<String, String>> configMap) {
        List<String> configurationNames = new ArrayList<>();
        for (String name : configMap.keySet()) {
            configurationNames.add(configMap.get(name).get("configName")); //NOI18N
        }        
        return configurationNames;
    }
    
    public static Map<String, Map<String, String>> getConfigurationValues(Map<String, Map<String, String>> configMap,
                                                                         String foscSpeed) {
        Map<String, Map<String, String>> finalConfigMap = new HashMap<>();
        for (Map.Entry<String, Map<String, String>> map : configMap.entrySet()) {
            Map<String, String> valuesMap = new HashMap<>();
            // Switching on a null string throws NullPointerException, so dataInputSample, mode and
            // operation must each be present. parseOperation runs last because an unknown
            // operation returns 0 and drops the bits set by the earlier steps.
            int spiCon1 = parseDataInputSample(0, map.getValue().get("dataInputSample"));
            spiCon1 = parseMode(spiCon1, map.getValue().get("mode"));
            spiCon1 = parseOperation(spiCon1, map.getValue().get("operation"));
            int spiBrg = calculateBrgReg(map.getValue().get("speed"), foscSpeed);

            // Example: END, MODE0 and MASTER give 0x0200 | 0x0100 | 0x20 = 0x0320, written as
            // "0x0320".
            valuesMap.put("CON1L", String.format("0x%04X",spiCon1));                                  //NOI18N
            valuesMap.put("BRGL", String.format("0x%04X",spiBrg));                                  //NOI18N
            valuesMap.put("OPERATION", map.getValue().get("operation").equals("SLAVE") ? "1" : "0");//NOI18N
            finalConfigMap.put(map.getKey(), valuesMap);
        }
        return finalConfigMap;
    }

    /**
     * MIDDLE clears bit 0x0200 and END sets it. END falls into the empty default, and any other
     * value leaves con1 unchanged.
     */
    private static int parseDataInputSample(int con1, String inputSample) {
        switch (inputSample) {
            
            case "MIDDLE": con1 &= 0xFDFF;  //NOI18N
            break;
            case "END" : con1 |= 0x0200; //NOI18N
            default :
                break;
        }
        return con1;
    }
    
    /**
     * Mode drives two bits. MODE0 sets 0x0100 and clears 0x40, MODE1 clears both, MODE2 sets both,
     * and MODE3 clears 0x0100 and sets 0x40. Unknown modes change nothing.
     */
    private static int parseMode(int con1, String mode) {
         switch(mode) {
            case "MODE0": con1|= 0x0100; con1 &= 0xFFBF; //NOI18N
            break;
            case "MODE1": con1 &= 0xFEFF; con1 &= 0xFFBF; //NOI18N
            break;
            case "MODE2": con1|= 0x0100; con1 |= 0x40; //NOI18N
            break;
            case "MODE3": con1 &= 0xFEFF; con1 |= 0x40; //NOI18N    
            break;
            default :
                break;
        }
        return con1;
    }
    
    /**
     * MASTER sets bit 0x20 and SLAVE clears it. Any other value returns 0 rather than con1.
     */
    private static int parseOperation(int con1, String operation) {        
         switch(operation) {
             case "MASTER": con1 |= 0x20;
             break;
             case "SLAVE" : con1 &= 0xFFDF;
             break;
             default: return 0; 
         }
        return con1;
    }
    
    private static int calculateBrgReg(String baudRate, String foscSpeed) {
        // BRG = fosc / (2 × speed × 1000) − 1, so speed is multiplied by 1000. Example: fosc
        // 16000000 with speed 1000 gives 16000000 / 2000000 − 1 = 7, or 0x0007. Non-numeric input
        // throws NumberFormatException.
        Double systemClock = Double.parseDouble(foscSpeed);
        Double brg = ((systemClock / (2 * Double.parseDouble(baudRate) * 1000)) - 1);
        
        // intValue truncates toward zero, so results between -1 and 0 become 0. Large values
        // are limited to the 13-bit maximum: 8195 becomes 0x1FFF, and a speed of 0 gives 0x1FFF.
        return Math.min(brg.intValue(), 0x1FFF) & 0x1FFF;
    }
}
