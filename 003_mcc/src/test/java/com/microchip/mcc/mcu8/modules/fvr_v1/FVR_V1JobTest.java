/*
 * Checks the FVR of the PIC16F1769, whose buffer can take the DAC output as its source. Enabling
 * the buffer with DACOUT is written to FVRCON and raises a request to load the DAC module, which
 * this test never adds.
 */
package com.microchip.mcc.mcu8.modules.fvr_v1;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FVR_V1JobTest {

    @Test
    void aBufferSourceIsWrittenAndItsModuleAskedFor(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule fvr = host.add("FVR");
        assertTrue(fvr instanceof FVR_V1);
        host.set(fvr, "FVRBUFEN=enabled");
        host.set(fvr, "FVRBUFSS=DACOUT");
        String c = host.generate(out).get("mcc_generated_files/fvr.c");
        assertTrue(c.contains("FVRCON = 0xA4;"), c);
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("The DAC module needs to be loaded")), host.alerts().toString());
    }
}
