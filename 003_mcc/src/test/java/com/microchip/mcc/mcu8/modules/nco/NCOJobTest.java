/*
 * Checks that NCO1 on a PIC18F47K42 turns a requested output frequency into an increment value.
 * The value must then be split into the increment registers that nco1.c writes.
 */
package com.microchip.mcc.mcu8.modules.nco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NCOJobTest {

    @Test
    void anOutputFrequencySetsTheIncrement(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule nco = host.add("NCO1");
        assertTrue(nco instanceof NCO);
        host.set(nco, "OutputFreq=10000");
        // Fosc 1 MHz, 20-bit accumulator, fixed duty cycle: 2 * 10 kHz * 2^20 / 1 MHz = 20972.
        assertEquals("20972", host.value(nco, "NcoIncValue"));
        String c = host.generate(out).get("mcc_generated_files/nco1.c");
        // 20972 is 0x51EC, so the high byte is 0x51 and the low byte is 0xEC. Only these two bytes
        // are checked.
        assertTrue(c.contains("NCO1INCH = 0x51;") && c.contains("NCO1INCL = 0xEC;"), c);
    }
}
