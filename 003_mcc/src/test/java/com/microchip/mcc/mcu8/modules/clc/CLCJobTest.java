/*
 * Checks that CLC1 on a PIC18F47K42 flags a gate that takes both the true and the inverted form of
 * the same input. The settings go in through Host.set, the warning is read from host.alerts(), and
 * clc1.c is looked up by its relative path in the map that generate returns.
 */
package com.microchip.mcc.mcu8.modules.clc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CLCJobTest {

    @Test
    void aGateTakingAnInputAndItsInverseIsAnAlert(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule clc = host.add("CLC1");
        assertTrue(clc instanceof CLC);
        host.set(clc, "LCG1D1T=enabled");
        host.set(clc, "LCG1D1N=enabled");
        host.set(clc, "LCMODE=OR-XOR");
        // The warning does not block anything: generation below still runs with both inputs
        // enabled.
        assertTrue(host.alerts().contains("CLC1: WARNING [CLC1]: Can't have both \"G1D1T\" and \"G1D1N\" settings enabled."), host.alerts().toString());
        String c = host.generate(out).get("mcc_generated_files/clc1.c");
        assertTrue(c.contains("CLCnGLS0 = 0x03;") && c.contains("CLCnCON = 0x81;"), c);
    }
}
