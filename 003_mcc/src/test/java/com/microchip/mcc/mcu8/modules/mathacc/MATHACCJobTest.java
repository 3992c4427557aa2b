/*
 * Covers two things on a PIC16F1619. The math accelerator turns PID gains into the K1 to K3
 * constants and the PIDCON value written in mathacc.c. With all interrupts enabled, the ISR calls
 * that interrupt_manager.c emits must each have a definition in mathacc.c. Each test opens its own
 * host, so no settings carry over between them.
 */
package com.microchip.mcc.mcu8.modules.mathacc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MATHACCJobTest {

    @Test
    void pidGainsGiveTheCoefficients(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule mathacc = host.add("MATHACC");
        assertTrue(mathacc instanceof MATHACC);
        host.set(mathacc, "Mode=PID Controller");
        // The gains are set one at a time after the mode, so the constants are recomputed on each
        // change and the final state is checked.
        host.set(mathacc, "PidKp=2");
        host.set(mathacc, "PidKi=1");
        host.set(mathacc, "PidKd=1");
        String c = host.generate(out).get("mcc_generated_files/mathacc.c");
        // The expected constants agree with K1 = Kp + Ki + Kd = 2 + 1 + 1 = 4, K2 = -(Kp + 2 * Kd)
        // = -4 and K3 = Kd = 1.
        assertTrue(c.contains("#define MATHACC_K1 4") && c.contains("#define MATHACC_K2 -4") && c.contains("#define MATHACC_K3 1"), c);
        assertTrue(c.contains("PIDCON = 0x85;"), c);
    }

    @Test
    void theInterruptRoutinesTheManagerCallsAreDefined(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule mathacc = host.add("MATHACC");
        // A single setting turns on both the PID and the error interrupts, so both routines are
        // expected.
        host.set(mathacc, "AllInterrupts=enabled");
        Map<String, String> files = host.generate(out);
        String manager = files.get("mcc_generated_files/interrupt_manager.c");
        // Checking the calls in the manager and the definitions in the module source together
        // ensures each call the manager makes has a body to link against.
        assertTrue(manager.contains("MATHACC_PID_ISR();") && manager.contains("MATHACC_Error_ISR();"), manager);
        String c = files.get("mcc_generated_files/mathacc.c");
        assertTrue(c.contains("void MATHACC_PID_ISR(void)") && c.contains("void MATHACC_Error_ISR(void)"), c);
    }
}
