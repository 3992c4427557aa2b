/*
 * Checks that CMP1 on a PIC18F47K42, with a buffered FVR channel as its positive input and
 * hysteresis on, asks for the FVR to be enabled and writes both settings into cmp1.c.
 */
package com.microchip.mcc.mcu8.modules.cmp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CMPJobTest {

    @Test
    void theFvrAsPositiveInputAsksForTheFvr(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule cmp = host.add("CMP1");
        assertTrue(cmp instanceof CMP);
        host.set(cmp, "CPCH=FVR_buf2");
        host.set(cmp, "CHYS=enabled");
        // This is only a warning: no FVR module is added, and generation still goes ahead.
        assertTrue(host.alerts().contains("CMP1: WARNING [CMP1]: Enable FVR"), host.alerts().toString());
        String c = host.generate(out).get("mcc_generated_files/cmp1.c");
        assertTrue(c.contains("CM1CON0 = 0x82;") && c.contains("CM1PCH = 0x06;"), c);
    }
}
