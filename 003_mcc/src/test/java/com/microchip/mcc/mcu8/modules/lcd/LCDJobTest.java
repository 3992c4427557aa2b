/*
 * Opens a host for one PIC16F1939 device, adds the LCD module and sets the 1:4 prescaler. It then
 * checks the frame frequency and the available pixel count that the module derives. Last, it
 * generates code into a JUnit temporary folder and checks the register writes in lcd.c.
 */
package com.microchip.mcc.mcu8.modules.lcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LCDJobTest {

    @Test
    void thePrescalerSetsTheFrameFrequency(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule lcd = host.add("LCD");
        assertTrue(lcd instanceof LCD);
        host.set(lcd, "LP=1:4");
        // Fosc/256 = 3906.25 Hz, 1/4 multiplex: 3906.25 / (4 * (4 + 1)).
        assertEquals("195.31", host.value(lcd, "CUSTOM_FRAME_FREQ"));
        // Both values are read back as formatted strings after the set call, so they reflect the
        // recomputation that the prescaler change triggers.
        assertEquals("96", host.value(lcd, "CUST_AVAIL_PIXELS"));
        String c = host.generate(out).get("mcc_generated_files/lcd.c");
        // Passing the whole generated source as the failure message shows what was produced when
        // either register write is missing.
        assertTrue(c.contains("LCDPS = 0x03;") && c.contains("LCDCON = 0xC3;"), c);
    }
}
