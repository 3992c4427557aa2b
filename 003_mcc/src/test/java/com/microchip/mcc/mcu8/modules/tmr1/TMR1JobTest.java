/*
 * Drives a TMR1 module through the host and checks that a period, given either as a time or as a
 * raw count, becomes the reload value written to TMR1H and TMR1L in the generated tmr1.c. Each
 * test opens its own host, so no state passes between them.
 */
package com.microchip.mcc.mcu8.modules.tmr1;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TMR1JobTest {

    @Test
    void aTimerPeriodSetsThe16BitReloadValue(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr1 = host.add("TMR1");
        assertTrue(tmr1 instanceof TMR1);
        host.set(tmr1, "timerPeriod=0.01");
        // FOSC/4 = 250 kHz: 10 ms is 2500 counts, 65536 - 2500 = 0xF63C.
        String c = host.generate(out).get("mcc_generated_files/tmr1.c");
        // The 16-bit value is split into bytes: 0xF6 goes to TMR1H and 0x3C to TMR1L.
        assertTrue(c.contains("TMR1H = 0xF6;") && c.contains("TMR1L = 0x3C;"), c);
    }

    @Test
    void aPeriodCountSetsTheReloadRegisters(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr1 = host.add("TMR1");
        // The count goes straight into the registers: the high byte 0xEC goes to TMR1H and the low
        // byte 0x78 to TMR1L.
        host.set(tmr1, "periodCount=60536");
        // 60536 = 0xEC78.
        String c = host.generate(out).get("mcc_generated_files/tmr1.c");
        assertTrue(c.contains("TMR1H = 0xEC;") && c.contains("TMR1L = 0x78;"), c);
    }
}
