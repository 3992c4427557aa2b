/*
 * Checks that a rising dead band for COG1, given as a time, becomes a count of clock periods in
 * GDBR and is written to COG1DBR.
 */
package com.microchip.mcc.mcu8.modules.cog_v2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class COGJobTest {

    @Test
    void aDeadBandTimeBecomesItsCountOfClockPeriods(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1779");
        IModule cog = host.add("COG1");
        assertTrue(cog instanceof COG);
        host.set(cog, "GCS=FOSC");
        // With FOSC as the clock, 4 µs comes out as 4 counts, so each period is 1 µs here; a
        // different clock would change the expected count.
        host.set(cog, "risingDeadBandTime=0.000004");
        assertEquals("4", host.value(cog, "GDBR"));
        String c = host.generate(out).get("mcc_generated_files/cog1.c");
        assertTrue(c.contains("COG1DBR = 0x04;"), c);
    }
}
