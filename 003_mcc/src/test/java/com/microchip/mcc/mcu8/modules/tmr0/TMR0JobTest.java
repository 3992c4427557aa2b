/*
 * Checks TMR0 on a PIC16F1769. A requested period becomes the preload written to TMR0. With the
 * interrupt on and a callback rate set, the generated ISR must count overflows before it calls a
 * handler, and the handler is reached through a function pointer with a setter.
 */
package com.microchip.mcc.mcu8.modules.tmr0;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TMR0JobTest {

    @Test
    void aRequestedPeriodSetsTheOptionRegTimerPreload(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule tmr0 = host.add("TMR0");
        assertTrue(tmr0 instanceof TMR0);
        host.set(tmr0, "requestedPeriod=0.0005");
        // 250 kHz / 2 (prescaler): 0.5 ms is 62 counts, so TMR0 starts at 256 - 62 = 194.
        String c = host.generate(out).get("mcc_generated_files/tmr0.c");
        // The preload 194 is 0xC2.
        assertTrue(c.contains("TMR0 = 0xC2;"), c);
    }

    @Test
    void theCallbackRateCountsOverflowsBeforeCallingTheHandler(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule tmr0 = host.add("TMR0");
        host.set(tmr0, "INTCONbits.TMR0IE=enabled");
        // The callback rate matters only when the interrupt is enabled, so both are set before
        // generating.
        host.set(tmr0, "tickerFactor=10");
        String c = host.generate(out).get("mcc_generated_files/tmr0.c");
        // The ISR increments CountCallBack and calls the handler only once the count reaches the
        // rate.
        assertTrue(c.contains("if (++CountCallBack >= 10)") && c.contains("TMR0_InterruptHandler();"), c);
        assertTrue(c.contains("void (*TMR0_InterruptHandler)(void);") && c.contains("void TMR0_SetInterruptHandler("), c);
    }
}
