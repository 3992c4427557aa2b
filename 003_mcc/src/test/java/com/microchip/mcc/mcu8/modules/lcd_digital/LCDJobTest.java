/*
 * Checks the segment LCD variant on a PIC16F19197. Enabling the 5 V range must move the bias to
 * 3.0V at once. A seven-segment symbol and a 1/3 multiplex must then show up both in the register
 * setup in lcd.c and in a segment macro in lcd.h. Generation runs once, and both files are read
 * from the single map it returns.
 */
package com.microchip.mcc.mcu8.modules.lcd_digital;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LCDJobTest {

    @Test
    void theFiveVoltRangeTakesItsBiasLevels(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F19197");
        IModule lcd = host.add("LCD");
        assertTrue(lcd instanceof LCD);
        host.set(lcd, "EN5V=enabled");
        // The bias is read straight after the enable, before any other setting, so the change
        // depends only on EN5V.
        assertEquals("3.0V", host.value(lcd, "BIAS"));
        // The header check below ties DIG1G to S06C0, which matches the last 6_0 pair in this
        // symbol string.
        host.set(lcd, "_SYM00=DIG1::seven_segment:25:25:60:100:0_0:1_0:2_0:3_0:4_0:5_0:6_0");
        host.set(lcd, "LMUX=1/3 COM(2:0)");
        // One generate call yields every output keyed by its relative path, so the .c and .h files
        // come from the same run.
        Map<String, String> files = host.generate(out);
        String c = files.get("mcc_generated_files/lcd.c");
        assertTrue(c.contains("LCDVCON1 = 0x40;"), c);
        assertTrue(files.get("mcc_generated_files/lcd.h").contains("#define DIG1G LCDDATA0bits.S06C0"));
    }
}
