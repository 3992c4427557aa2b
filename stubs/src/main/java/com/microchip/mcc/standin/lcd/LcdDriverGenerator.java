// Stand-in for the 16-bit LCD peripheral driver (outside this project): written from the software LCD's callers in this project.
package com.microchip.mcc.standin.lcd;

import com.microchip.mcc.core.device.Register;
import com.microchip.mcc.core.device.Setting;
import com.microchip.mcc.core.generation.BaseGenerator;
import com.microchip.mcc.core.generation.IGeneratable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * lcd.c and lcd.h: LCD_Initialize writes the module's registers in the description's order, and
 * each configured pixel gets macros that set and clear its bit in the pixel data (LCDDATA
 * registers: one row of the segment-enable registers for each common).
 */
public class LcdDriverGenerator extends BaseGenerator {

    private final LcdDriverController controller;

    public LcdDriverGenerator(LcdDriverController controller) {
        this.controller = controller;
    }

    @Override
    public Collection<IGeneratable> getItems() {
        return Arrays.asList(new BaseGenerationFile("lcd.c.ftl", "", "lcd.c"), new BaseGenerationFile("lcd.h.ftl", "", "lcd.h"));
    }

    @Override
    protected void addModel(Map<String, Object> properties) {
        super.addModel(properties);
        List<Map<String, String>> registers = new ArrayList<>();
        List<Register> segmentRegisters = new ArrayList<>();
        for (Register register : controller.getModule().getModuleDescription().getRegisters()) {
            List<String> settings = new ArrayList<>();
            for (Setting setting : register.getSettings()) {
                if (setting.isWritable()) {
                    settings.add(setting.getName() + " " + controller.value(setting.getAlias()));
                }
            }
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("name", register.getName());
            entry.put("value", hex(new BigInteger(controller.registerValue(register)), register));
            entry.put("settings", String.join("; ", settings));
            registers.add(entry);
        }
        Map<String, Map.Entry<Register, Setting>> segments = controller.segments();
        segments.values().forEach(where -> {
            if (!segmentRegisters.contains(where.getKey())) {
                segmentRegisters.add(where.getKey());
            }
        });
        List<Map<String, String>> pixels = new ArrayList<>();
        controller.pixels().forEach((name, segCom) -> {
            String seg = String.valueOf(Integer.parseInt(segCom.toString().replaceAll("^S(\\d+)C\\d+$", "$1")));
            int com = Integer.parseInt(segCom.toString().replaceAll("^S\\d+C(\\d+)$", "$1"));
            Map.Entry<Register, Setting> where = segments.get(seg);
            if (where != null) {
                Map<String, String> pixel = new LinkedHashMap<>();
                pixel.put("name", name.toUpperCase().replaceAll("[^A-Z0-9]", "_"));
                pixel.put("segCom", segCom.toString());
                pixel.put("register", "LCDDATA" + (com * segmentRegisters.size() + segmentRegisters.indexOf(where.getKey())));
                pixel.put("mask", hex(where.getValue().getMaskValue(), where.getKey()));
                pixels.add(pixel);
            }
        });
        properties.put("deviceName", controller.getModule().getDevice().getName());
        properties.put("registers", registers);
        properties.put("pixels", pixels);
        properties.put("configuration", controller.getConfiguration());
    }

    private static String hex(BigInteger value, Register register) {
        int bits = register.getWidth() == null ? 8 : Integer.decode(register.getWidth());
        return String.format("0x%0" + ((bits + 3) / 4) + "X", value);
    }
}
