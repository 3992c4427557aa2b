/*
 * Checks the DSM of the PIC16F1769, added under the plain name DSM: a high carrier from MDCIN1 and
 * the output enable bit both land in dsm.c.
 */
package com.microchip.mcc.mcu8.modules.dsm_v1;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DSMJobTest {

    @Test
    void theCarriersAndTheOutputBitsAreWritten(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule dsm = host.add("DSM");
        assertTrue(dsm instanceof DSM);
        host.set(dsm, "MDCH=MDCIN1");
        host.set(dsm, "MDOE=enabled");
        String c = host.generate(out).get("mcc_generated_files/dsm.c");
        assertTrue(c.contains("MDCARH = 0x01;") && c.contains("MDCONbits.MDOE = 1;"), c);
    }
}
