/*
 * Checks the TMR0 variant on a PIC18F46K22. A requested period becomes a 16-bit reload split
 * across TMR0H and TMR0L in tmr0.c. With the interrupt on, the generated ISR must count overflows
 * up to the callback rate, and the default handler is installed through the setter.
 */
package com.microchip.mcc.mcu8.modules.tmr0_v1;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TMR0JobTest {

    @Test
    void aRequestedPeriodSetsTheReloadValue(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F46K22");
        IModule tmr0 = host.add("TMR0");
        assertTrue(tmr0 instanceof TMR0);
        host.set(tmr0, "requestedPeriod=0.01");
        // FOSC/4 = 250 kHz with the 1:2 prescaler: 10 ms is 1250 counts below the 16-bit overflow.
        String c = host.generate(out).get("mcc_generated_files/tmr0.c");
        // 65536 - 1250 = 64286 = 0xFB1E, so the high byte is 0xFB and the low byte is 0x1E.
        assertTrue(c.contains("TMR0H = 0xFB;") && c.contains("TMR0L = 0x1E;"), c);
    }

    @Test
    void theCallbackRateCountsOverflowsBeforeCallingTheHandler(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F46K22");
        IModule tmr0 = host.add("TMR0");
        host.set(tmr0, "INTCONbits.TMR0IE=enabled");
        // The rate here is 5, against 10 in the other TMR0 variant, and the generated comparison
        // must use the value set.
        host.set(tmr0, "tickerFactor=5");
        String c = host.generate(out).get("mcc_generated_files/tmr0.c");
        assertTrue(c.contains("if (++CountCallBack >= 5)") && c.contains("TMR0_InterruptHandler();"), c);
        // The setter is called with the default handler, so the pointer has a target before any
        // custom handler is set.
        assertTrue(c.contains("TMR0_SetInterruptHandler(TMR0_DefaultInterruptHandler);"), c);
    }
}
