/*
 * Checks the TMR2 variant in this package. A period sets PR2 in tmr2.c. Enabling its interrupt
 * produces an ISR that calls a settable handler, which initialisation points at the default one.
 */
package com.microchip.mcc.mcu8.modules.tmr2_v3;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TMR2JobTest {

    @Test
    void aTimerPeriodSetsPR2(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule tmr2 = host.add("TMR2");
        assertTrue(tmr2 instanceof TMR2);
        host.set(tmr2, "timerPeriod=0.0001");
        // FOSC/4 = 250 kHz: 100 us is 25 counts, PR2 = 24.
        String c = host.generate(out).get("mcc_generated_files/tmr2.c");
        // PR2 holds the count minus one, 24, which is 0x18.
        assertTrue(c.contains("PR2 = 0x18;"), c);
    }

    @Test
    void itsInterruptCallsTheHandlerThatIsSet(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule tmr2 = host.add("TMR2");
        host.set(tmr2, "PIE1bits.TMR2IE=enabled");
        String c = host.generate(out).get("mcc_generated_files/tmr2.c");
        assertTrue(c.contains("TMR2_InterruptHandler();") && c.contains("void TMR2_SetInterruptHandler("), c);
        // Besides the call in the ISR and the setter itself, the generated code must register the
        // default handler through that setter.
        assertTrue(c.contains("TMR2_SetInterruptHandler(TMR2_DefaultInterruptHandler);"), c);
    }
}
