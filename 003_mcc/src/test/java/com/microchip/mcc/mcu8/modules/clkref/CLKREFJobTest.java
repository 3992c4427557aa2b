/*
 * Checks that choosing NCO1's output as the reference clock source raises a request to configure
 * NCO1 and is written into the generated clkref.c. The alert is checked before generate is called,
 * so the setting alone raises it.
 */
package com.microchip.mcc.mcu8.modules.clkref;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CLKREFJobTest {

    @Test
    void anNcoSourceIsWrittenToClkrclkAndAsksForTheNco(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule clkref = host.add("CLKREF");
        assertTrue(clkref instanceof CLKREF);
        host.set(clkref, "CLK=NCO1_out");
        assertTrue(host.alerts().contains("CLKREF: WARNING [CLKREF]: Configure NCO1 module"), host.alerts().toString());
        String c = host.generate(out).get("mcc_generated_files/clkref.c");
        assertTrue(c.contains("CLKRCLK = 0x0B;") && c.contains("CLKRCON = 0x90;"), c);
    }
}
