/*
 * Turns each named SPI configuration, a map of option strings, into register values written as hex
 * strings for the templates. getConfigurationValues sets CON0 and CON2 from the operation, CON1
 * from the clock mode and the sample point, and BAUD from the actual speed and the oscillator
 * frequency. Each mapping step starts from 0 and sets or clears fixed bits. Slave configurations
 * skip the sample point and get a fixed BAUD.
 */
package com.microchip.mcc.mcu8.modules.spi.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used flatten list of options in a listWidget to a Map,
 * which is used by the freemarker engine
 */
public class SPIConfigurationAdapter {
    /**
     * Collects the configName option of each configuration, in configMap's iteration order.
     */
    public static List<String> getConfigurationNames(Map<String, Map<String, String>> configMap) {
        List<String> configurationNames = new ArrayList<>();
        for (String name : configMap.keySet()) {
            configurationNames.add(configMap.get(name).get("configName"));
        }

        return configurationNames;
    }

    /**
     * Returns a map keyed like configMap that holds CON0, CON1, CON2, BAUD and OPERATION for each
     * configuration. A configuration without an "operation" entry throws NullPointerException,
     * because a switch on a null String throws.
     */
    public static Map<String, Map<String, String>> getConfigurationValues(
            Map<String, Map<String, String>> configMap, final String foscSpeed) {
        Map<String, Map<String, String>> finalConfigMap = new HashMap<>();

        for (Map.Entry<String, Map<String, String>> map : configMap.entrySet()) {
            Map<String, String> valuesMap = new HashMap<>();
            int spiCon0 = 0, spiCon1 = 0, spiCon2 = 0;

            spiCon0 = parseOperationCon0(0, map.getValue().get("operation"));
            spiCon1 = parseModeCon1(0, map.getValue().get("mode"));
            // The sample-point bit is applied only outside slave operation; an operation other
            // than MASTER or SLAVE still takes this path and the BAUD calculation.
            if (!map.getValue().get("operation").equals("SLAVE")) {
                spiCon1 = parseDataInputSample(spiCon1, map.getValue().get("dataInputSample"));
            }
            spiCon2 = parseOperationCon2(0, map.getValue().get("operation"));

            valuesMap.put("CON0", "0x" + Integer.toHexString(spiCon0));
            valuesMap.put("CON1", "0x" + Integer.toHexString(spiCon1));
            valuesMap.put("CON2", "0x" + Integer.toHexString(spiCon2));
            if (!map.getValue().get("operation").equals("SLAVE")) {
                valuesMap.put("BAUD", "0x" + Integer
                        .toHexString(calculateAddReg(map.getValue().get("actualSpeed"), foscSpeed)));
            } else {
                valuesMap.put("BAUD", "0x3f");
            }
            // "1" marks slave operation and "0" marks everything else.
            valuesMap.put("OPERATION", map.getValue().get("operation").equals("SLAVE") ? "1" : "0");

            finalConfigMap.put(map.getKey(), valuesMap);
        }
        return finalConfigMap;
    }

    /**
     * MASTER sets bit 1, giving 0x2; SLAVE clears it, giving 0x0; any other value returns 0.
     */
    private static int parseOperationCon0(int con0, String mode) {
        switch (mode) {
            case "MASTER":
                con0 |= 2;
                break;
            case "SLAVE":
                con0 &= 0xfd;
                break;
            default:
                return 0;
        }
        return con0;
    }

    /**
     * END sets bit 7 and MIDDLE clears it, so MODE0 with END gives 0xc0; other values leave the
     * register unchanged.
     */
    private static int parseDataInputSample(int con1, String inputSample) {
        switch (inputSample) {
            case "MIDDLE":
                con1 &= 0x7f;
                break;
            case "END":
                con1 |= 0x80;
                break;
            default:
                return con1;
        }
        return con1;
    }

    /**
     * Bit 5 (0x20) and bit 6 (0x40) encode the mode: starting from 0, MODE0 gives 0x40, MODE1 0x0,
     * MODE2 0x60 and MODE3 0x20; an unknown mode leaves the value unchanged.
     */
    private static int parseModeCon1(int con1, String mode) {
        switch (mode) {
            case "MODE0":
                con1 &= 0xdf;
                con1 |= 0x40;
                break;
            case "MODE1":
                con1 &= 0xdf;
                con1 &= 0xbf;
                break;
            case "MODE2":
                con1 |= 0x20;
                con1 |= 0x40;
                break;
            case "MODE3":
                con1 |= 0x20;
                con1 &= 0xbf;
                break;
            default:
        }
        return con1;
    }

    /**
     * Keeps only the low nibble; SLAVE then sets bit 2, giving 0x4, MASTER clears it, and any
     * other value returns 0.
     */
    private static int parseOperationCon2(int con1, String mode) {
        con1 &= 0xf0;

        switch (mode) {
            case "SLAVE":
                con1 |= 4;
                break;
            case "MASTER":
                con1 &= 0xfb;
                break;
            default:
                return 0;
        }
        return con1;
    }

    /**
     * Inverts speed = fosc / (2 * (reg + 1)) with the speed in kHz, truncating toward zero. For
     * fosc "16000000" and speed "1000" this gives 7, the same divisor getActualBaudRate picks. A
     * speed above fosc/2 gives a negative value, which Integer.toHexString prints as eight hex
     * digits.
     */
    private static int calculateAddReg(String baudRate, String foscSpeed) {
        Double systemClock = Double.parseDouble(foscSpeed);
        Double i = ((systemClock / (2 * Double.parseDouble(baudRate) * 1000)) - 1);
        return i.intValue();
    }
}
