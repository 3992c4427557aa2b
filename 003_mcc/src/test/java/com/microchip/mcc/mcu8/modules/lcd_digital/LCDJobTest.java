package com.microchip.mcc.mcu8.modules.lcd_digital;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LCDJobTest {

    @Test
    void theFiveVoltRangeTakesItsBiasLevels(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F19197");
        IModule lcd = host.add("LCD");
        assertTrue(lcd instanceof LCD);
        host.set(lcd, "EN5V=enabled");
        assertEquals("3.0V", host.value(lcd, "BIAS"));
        String c = host.generate(out).get("mcc_generated_files/lcd.c");
        assertTrue(c.contains("LCDVCON1 = 0x40;"), c);
    }
}
