/*
 * Checks DSM1 on a PIC18F47K42. A CCP1 modulation source is written to MD1SRC with the module
 * enabled and raises a request to enable CCP1. Picking the carrier pin as the high carrier turns
 * that pin's enable token on, and it goes off again for an internal clock.
 */
package com.microchip.mcc.mcu8.modules.dsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DSMJobTest {

    @Test
    void aModulationSourceIsWrittenAndItsModuleAskedFor(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule dsm = host.add("DSM1");
        assertTrue(dsm instanceof DSM);
        host.set(dsm, "MDMS=CCP1");
        String c = host.generate(out).get("mcc_generated_files/dsm1.c");
        assertTrue(c.contains("MD1SRC = 0x05;") && c.contains("MD1CON0bits.EN = 1;"), c);
        // Alerts are checked after generation here, and only by substring, so the module prefix in
        // the text does not matter.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Enable CCP1 module")), host.alerts().toString());
    }

    @Test
    void aCarrierFromItsPinEnablesThePin() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule dsm = host.add("DSM1");
        host.set(dsm, "MDCH=MDCARHPPS pin");
        assertEquals("enabled", host.value(dsm, "mdchpinEnable"));
        host.set(dsm, "MDCH=FOSC");
        assertEquals("disabled", host.value(dsm, "mdchpinEnable"));
    }
}
