/*
 * Checks OPA1 on a PIC18F56Q71 as a non-inverting amplifier. A resistor ladder choice sets the
 * computed gain, and the three OPA1CON registers in opa1.c must follow the configuration.
 */
package com.microchip.mcc.mcu8.modules.opamp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OPAMPJobTest {

    @Test
    void aNonInvertingAmplifierTakesItsGainFromTheLadder(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule opa = host.add("OPA1");
        assertTrue(opa instanceof OPAMP);
        host.set(opa, "opAmpConfig=nonInvAmp");
        // The selection string must match an offered option exactly, text included, because the
        // value is passed as written.
        host.set(opa, "resistorsSelection=R1 = 4R and R2 = 12R, R2/R1 = 3");
        // For a non-inverting amplifier the gain is 1 + R2/R1, which is 1 + 3 = 4.0 here.
        assertEquals("4.0", host.value(opa, "nonInvGainCalc"));
        String c = host.generate(out).get("mcc_generated_files/opa1.c");
        // GSEL 5, ladder on, NSS Vss; NCH GSEL, PCH OPA1IN+; FMS OPA1OUT.
        assertTrue(c.contains("OPA1CON1 = 0xB7;") && c.contains("OPA1CON2 = 0x12;") && c.contains("OPA1CON3 = 0x80;"), c);
    }
}
