/*
 * Checks the dual comparator module of the PIC18F87J11, where one CMCON register serves both
 * comparators. Picking the mode with a single independent comparator and its output turns C1's
 * output on and C2's off, and the test reads both back through host.value before generating cmp.c.
 */
package com.microchip.mcc.mcu8.modules.cmpdual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CMPJobTest {

    @Test
    void theModeDecidesWhichComparatorPinsAreUsed(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F87J11");
        IModule cmp = host.add("CMP");
        assertTrue(cmp instanceof CMP);
        host.set(cmp, "CM=One_independent_with_output");
        host.set(cmp, "C1INV=inverted");
        assertEquals("enabled", host.value(cmp, "C1OutputEnable"));
        assertEquals("disabled", host.value(cmp, "C2OutputEnable"));
        String c = host.generate(out).get("mcc_generated_files/cmp.c");
        // The chosen mode and C1's inversion both end up in the one shared CMCON value.
        assertTrue(c.contains("CMCON = 0x11;"), c);
    }
}
