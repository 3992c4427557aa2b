/*
 * Adds the software LCD and follows its effect on the hardware LCD module. The test checks the
 * defaults, then the bias, pixel count and frame frequency after a multiplex change, and the
 * settings copied to the hardware module. It ends with a symbol imported into the token store and
 * the resulting lines in lcd.c and lcd.h.
 */
package com.microchip.mcc.softwareabstraction.modules.lcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The LCD of PIC18F97J94 is driven by the host's LCD driver stand-in, which offers the software LCD. */
class LCDJobTest {

    @Test
    void theLcdConfiguresItsHardwareModule(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F97J94");
        IModule lcd = host.add("LCD1");
        assertTrue(lcd instanceof LCD);
        IModule hardware = host.find("LCD");
        assertTrue(hardware.getController().isLoaded(), "the LCD loads its hardware module");
        assertEquals("SOSC", host.value(lcd, "CLOCK_SOURCE"));
        assertEquals("64", host.value(lcd, "FRAME_FREQUENCY"));
        assertEquals("240", host.value(lcd, "MAXIMUM_PIXELS"));

        // Going to 1/8 multiplex doubles the pixel maximum from 240 to 480, halves the frame
        // frequency from 64 to 32 Hz, picks 1/3 bias and sets LMUX on the hardware module.
        host.set(lcd, "MULTIPLEX_MODE=1/8");
        assertEquals("1/3 Bias", host.value(lcd, "BIAS_MODE"));
        assertEquals("480", host.value(lcd, "MAXIMUM_PIXELS"));
        assertEquals("32", host.value(lcd, "FRAME_FREQUENCY"));
        assertEquals("1/8", host.value(hardware, "LMUX"));
        host.set(lcd, "BIAS_CONTROL=Internal Resistor Ladder");
        assertEquals("disabled", host.value(hardware, "VLCD1PE"));
        ((LCDController) lcd.getController()).getLCDModeldata()
                .importSymbolToTokenStore("_SYM00", "HEART_SYM00::heart:25:25:20:20:3_1");

        // The symbol is imported before generation so that its On macro is present in lcd.h.
        Map<String, String> files = host.generate(out);
        String c = files.get("mcc_generated_files/lcd.c");
        assertTrue(c.contains("LCDREF = 0x80;") && c.contains("LCDSE0 = 0x08;") && c.contains("LCDCON = 0x97;"), c);
        String h = files.get("mcc_generated_files/lcd.h");
        assertTrue(h.contains("clock source SOSC, multiplex 1/8, frame frequency 32 Hz"), h);
        assertTrue(h.contains("#define LCD_HEART_On()     (LCDDATA8 |= 0x08)"), h);
    }
}
