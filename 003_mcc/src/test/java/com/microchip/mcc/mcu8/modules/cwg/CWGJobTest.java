/*
 * Checks CWG1 on the PIC16F1619: a half-bridge mode turns the bridge flag on, and a dead band
 * given in counts is shown as a minimum time and written to CWG1DBR.
 */
package com.microchip.mcc.mcu8.modules.cwg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CWGJobTest {

    @Test
    void aBridgeModeAndItsDeadBandCountsAreComputed(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule cwg = host.add("CWG1");
        assertTrue(cwg instanceof CWG);
        host.set(cwg, "CWGDBR=5 counts");
        host.set(cwg, "CWGMODE=Half bridge mode");
        assertEquals("enabled", host.value(cwg, "bridgeEnabled"));
        // 5 counts come out as 5 µs, so one count lasts 1 µs in this setup.
        assertEquals("5 us", host.value(cwg, "risingMinimumDB"));
        String c = host.generate(out).get("mcc_generated_files/cwg1.c");
        assertTrue(c.contains("CWG1DBR = 0x05;") && c.contains("CWG1CON0 = 0x84;"), c);
    }
}
