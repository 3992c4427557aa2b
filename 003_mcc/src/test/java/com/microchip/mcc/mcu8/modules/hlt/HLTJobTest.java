/*
 * Checks that a timer period for HLT1 on a PIC16F1619 becomes its period register value from
 * Fosc/4 and the prescaler.
 */
package com.microchip.mcc.mcu8.modules.hlt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HLTJobTest {

    @Test
    void aTimerPeriodSetsThePeriodRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule hlt = host.add("HLT1");
        assertTrue(hlt instanceof HLT);
        host.set(hlt, "HCKPS=1:16");
        host.set(hlt, "urlTimerPeriod=0.001");
        // Fosc/4 = 250 kHz, prescaler 16: 1 ms is 15.6 counts, so HLT1PR = 15 (16 counts, 1.024 ms).
        String c = host.generate(out).get("mcc_generated_files/hlt1.c");
        assertTrue(c.contains("HLT1PR = 0x0F;") && c.contains("HLT1CON0 = 0x82;"), c);
    }
}
