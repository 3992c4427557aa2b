/*
 * Checks on a PIC18F87J11 that choosing Capture mode alone selects the falling-edge option. This
 * must give CCP1CON = 0x04 and a capture read function.
 */
package com.microchip.mcc.mcu8.modules.ccp_v3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CCPJobTest {

    @Test
    void captureModeTakesTheFirstCaptureOption(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F87J11");
        IModule ccp = host.add("CCP1");
        assertTrue(ccp instanceof CCP);
        host.set(ccp, "ccpMode=Capture");
        // No capture option is set, so the first one, "Falling edge", is taken.
        assertEquals("Falling edge", host.value(ccp, "CCPM"));
        String c = host.generate(out).get("mcc_generated_files/ccp1.c");
        assertTrue(c.contains("CCP1CON = 0x04;") && c.contains("CCP1_CaptureRead"), c);
    }
}
