/*
 * Checks OPA1 on a PIC16F1769. Choosing the override mode that follows the OPAxORS source turns
 * the OverrideSource flag on and raises an alert to configure CMP1. The OPA1CON write in opa1.c is
 * checked last.
 */
package com.microchip.mcc.mcu8.modules.opa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OPAJobTest {

    @Test
    void anOverrideModeAsksForItsSourceModule(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule opa = host.add("OPA1");
        assertTrue(opa instanceof OPA);
        host.set(opa, "OPAORM=follows OPAxORS source");
        // The flag is derived from the mode setting, not set directly.
        assertEquals("enabled", host.value(opa, "OverrideSource"));
        // The alert list is searched by substring, and the whole list is printed if no entry
        // matches.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Configure CMP1 module")), host.alerts().toString());
        String c = host.generate(out).get("mcc_generated_files/opa1.c");
        assertTrue(c.contains("OPA1CON = 0xC3;"), c);
    }
}
