/*
 * Checks SIM_CONTROL on a PIC16F1769. One allPwm switch must turn on each mirror enable such as
 * MPWM5EN and produce the PWMEN write in sim_control.c. Because no PWM5 module is added, the host
 * must also raise an alert to configure it.
 */
package com.microchip.mcc.mcu8.modules.sim_control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SIMCONTROLJobTest {

    @Test
    void enablingAllPwmsSetsEveryMirrorBit(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule sim = host.add("SIM_CONTROL");
        assertTrue(sim instanceof SIM_CONTROL);
        host.set(sim, "allPwm=enabled");
        // Only MPWM5EN is sampled as a representative; the register check below covers the
        // combined result.
        assertEquals("enabled", host.value(sim, "MPWM5EN"));
        String c = host.generate(out).get("mcc_generated_files/sim_control.c");
        assertTrue(c.contains("PWMEN = 0x03;"), c);
        // The alert appears because the PWM is enabled here while no PWM5 module was added to the
        // host.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Configure PWM5")), host.alerts().toString());
    }
}
