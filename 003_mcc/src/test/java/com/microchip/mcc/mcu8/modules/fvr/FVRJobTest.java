/*
 * Checks that a 2x ADC buffer gain on the FVR of a PIC18F47K42 is shown as 2.048 V and written
 * into FVRCON.
 */
package com.microchip.mcc.mcu8.modules.fvr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FVRJobTest {

    @Test
    void aBufferGainIsWrittenAndShownAsAVoltage(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule fvr = host.add("FVR");
        assertTrue(fvr instanceof FVR);
        host.set(fvr, "ADFVR=2x");
        // 2.048 V is twice 1.024 V.
        assertEquals("2.048 V", host.value(fvr, "adfvrVoltage"));
        String c = host.generate(out).get("mcc_generated_files/fvr.c");
        assertTrue(c.contains("FVRCON = 0x82;"), c);
    }
}
