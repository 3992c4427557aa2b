/*
 * Turns named SPI configurations into register values, each given as a hex string. Each
 * configuration is a map of string settings ("operation", "mode", "dataInputSample",
 * "actualSpeed"). getConfigurationValues sets bits in the STAT and CON1 values through a chain of
 * parse helpers. The order is sample bit, mode bits, then operation bits. For masters it also
 * computes an ADD divider from the speed and the oscillator frequency. Results are keyed by the
 * same outer keys as the input.
 */
package com.microchip.mcc.mcu8.modules.mssp.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPIConfigurationAdapter {
    
    
    /**
     * Returns the "configName" of each configuration, in the key iteration order of configMap.
     */
    public static List<String> getConfigurationNames(Map<String, Map<String, String>> configMap) {
        List<String> configurationNames = new ArrayList(); 
        for (String name: configMap.keySet()) {
           configurationNames.add(configMap.get(name).get("configName"));
        }
        return configurationNames;
    }     
    
    public static Map<String, Map<String, String>> getConfigurationValues (Map<String, Map<String, String>> configMap, String foscSpeed) {
        Map<String, Map<String, String>> finalConfigMap = new HashMap<>();
        for (Map.Entry<String, Map<String,String>> map : configMap.entrySet()) {    
            Map<String, String> valuesMap = new HashMap<>();
            int spiStat = 0, spiCon1 = 0, spiAdd = 0;
            // A slave always gets the MIDDLE sample setting, which clears bit 7, whatever
            // "dataInputSample" says.
            if (map.getValue().get("operation").equals("SLAVE")) {
                spiStat = parseDataInputSample(spiStat, "MIDDLE");
            } else {
                spiStat = parseDataInputSample(spiStat, map.getValue().get("dataInputSample"));
            }

            // STAT and CON1 both start at 0 for each configuration, so bits never carry over
            // between entries.
            spiStat = parseModeStat(spiStat, map.getValue().get("mode"));
            spiCon1 = parseModeCon1(spiCon1, map.getValue().get("mode"));
            // This must run after parseModeCon1, since it keeps only the upper nibble, where the
            // mode bit 4 lives. For example, MODE2 with MASTER gives 0x10 and then 0x1A.
            spiCon1 = parseOperationCon1(spiCon1, map.getValue().get("operation"));           
            // Slaves skip the divider calculation, so their ADD stays 0x0.
            if (!map.getValue().get("operation").equals("SLAVE")) {
               spiAdd = calculateAddReg(map.getValue().get("actualSpeed"), foscSpeed);
            }
            
            valuesMap.put("CON1", "0x" + Integer.toHexString(spiCon1));
            valuesMap.put("STAT", "0x" + Integer.toHexString(spiStat));
            valuesMap.put("ADD", "0x" + Integer.toHexString(spiAdd));
            // OPERATION is "1" for SLAVE and "0" for any other operation value.
            valuesMap.put("OPERATION", (map.getValue().get("operation").equals("SLAVE") ? "1" : "0"));
            finalConfigMap.put(map.getKey(), valuesMap);
        }
        return finalConfigMap;
    }
    
    /**
     * MIDDLE clears bit 7 and END sets it. Any other value leaves stat unchanged.
     */
    private static int parseDataInputSample(int stat, String inputSample) {
        switch (inputSample) {
            case "MIDDLE":
                return stat &= ~(1 << 7);
            case "END":
               return stat |= (1 << 7);
            default:
                    return stat;               
        }
       
    }
    
    /**
     * MODE0 and MODE2 set bit 6, and MODE1 and MODE3 clear it. An unrecognised mode returns 0,
     * which also drops the sample bit set earlier. MODE0 with END gives 0xC0.
     */
    private static int parseModeStat(int stat, String mode) {
        switch (mode) {
            case "MODE0":
            case "MODE2":
                return stat |= (1 << 6);
            case "MODE1":
            case "MODE3":
                return stat &= ~(1 << 6);
            default:
                return 0;               
        }
    }
    
    /**
     * MODE2 and MODE3 set bit 4, and MODE0 and MODE1 clear it. An unrecognised mode returns 0.
     */
    private static int parseModeCon1(int con1, String mode) {
        switch (mode) {
            case "MODE0":
            case "MODE1":
                return con1 &= ~(1 << 4);
            case "MODE2":
            case "MODE3":
                return con1 |= (1 << 4);
            default:
                return 0;               
        }
    }
    
    /**
     * The low nibble becomes 0xA for MASTER or 0x5 for SLAVE. Any other operation returns 0,
     * wiping the mode bit as well.
     */
    private static int parseOperationCon1(int con1, String mode) {
        con1 &= (0xF0);
        switch (mode) {
            case "MASTER":
                return con1 |= (0xA);
            case "SLAVE":
                return con1 |= (0x5);
            default:
                return 0;               
        }
    }
    
    
     private static int calculateAddReg(String baudRate, String foscSpeed) {

/*              Computes foscSpeed / (baudRate * 1000 * 4) - 1,
                using BigDecimal to avoid loss of precision.
                 */
                if (baudRate.isEmpty() || baudRate.equals("0.0") || baudRate.equals("0")){

                  // Empty or zero inputs return 0 before the division, which would otherwise
                  // divide by zero.
                  return 0;
                } else if (foscSpeed.isEmpty() || foscSpeed.equals("0")) {
                  return 0;
                }
                    BigDecimal bigDecSystemClock = new BigDecimal(foscSpeed);
                    BigDecimal bigDecSpiInputClock = new BigDecimal(baudRate);
                    BigDecimal bigDecValue1000 = new BigDecimal("1000");
                    BigDecimal bigDecValue4 = new BigDecimal("4");
                    BigDecimal bigDecValue1 = new BigDecimal("1");
                    BigDecimal bigDecBaudRegValue = new BigDecimal("0");
                    BigDecimal bigDecDinominator = new BigDecimal("0");
                    bigDecSpiInputClock = bigDecSpiInputClock.multiply(bigDecValue1000);
                    bigDecDinominator = bigDecSpiInputClock.multiply(bigDecValue4);
                    // The quotient is floored to two decimals, then 1 is subtracted and intValue
                    // truncates. For example, 16000000 over a speed of 1000 gives 16000000/4000000
                    // = 4.00, so the result is 3. A speed of 3000 gives 1.33, then 0.33, so the
                    // result is 0.
                    bigDecBaudRegValue = bigDecSystemClock.divide(bigDecDinominator, 2, RoundingMode.FLOOR);
                    bigDecBaudRegValue = bigDecBaudRegValue.subtract(bigDecValue1);

                return bigDecBaudRegValue.intValue();
    }
    
}
