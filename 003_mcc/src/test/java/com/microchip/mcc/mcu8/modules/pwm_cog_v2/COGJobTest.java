/*
 * Checks COG1 on a PIC16F1769. Rising dead-band time becomes a count in one of two ways. With the
 * COG clock and COGxDBR source, the count is in clock cycles, and COG1DBR must be written in
 * cog1.c. With the default source, the count is in delay-chain steps. Enabling a comparator input
 * raises an alert to configure CMP1.
 */
package com.microchip.mcc.mcu8.modules.pwm_cog_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class COGJobTest {

    @Test
    void aClockedDeadBandTimeBecomesCounts(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule cog = host.add("COG1");
        assertTrue(cog instanceof COG);
        // The dead-band source is chosen before the time, so the time is converted in clock
        // cycles.
        host.set(cog, "GRDBS=COGx_clock and COGxDBR");
        host.set(cog, "risingDeadBandTime=0.000005");
        // FOSC = 1 MHz: 5 us is 5 clocks.
        String c = host.generate(out).get("mcc_generated_files/cog1.c");
        assertTrue(c.contains("COG1DBR = 0x05;"), c);
        // The comparator input is enabled after generation. The alert check therefore depends on
        // this later setting alone.
        host.set(cog, "GRIS1=enabled");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Configure CMP1 module")), host.alerts().toString());
    }

    @Test
    void theDelayChainCountsFiveNanosecondSteps() throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule cog = host.add("COG1");
        // No source is set here, so the default delay chain is used: 0.00000005 s is 50 ns, which
        // is 10 steps of 5 ns.
        host.set(cog, "risingDeadBandTime=0.00000005");
        assertEquals("10", host.value(cog, "GDBR"));
    }
}
