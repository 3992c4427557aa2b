/*
 * Checks CCP1 on a PIC16F1939, an ECCP whose generated files depend on its mode. In compare mode
 * the driver goes to eccp1.c with a compare-count setter, and in enhanced PWM mode it goes to
 * epwm1.c. In both modes mcc.c calls the initializer the driver defines; for compare mode the test
 * also checks that mcc.h includes eccp1.h.
 */
package com.microchip.mcc.mcu8.modules.eccp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ECCPJobTest {

    @Test
    void compareModeWritesTheCompareDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule ccp = host.add("CCP1");
        assertTrue(ccp instanceof ECCP);
        host.set(ccp, "eccpMode=Compare");
        host.set(ccp, "compareSubmode=set output on match");
        Map<String, String> files = host.generate(out);
        String c = files.get("mcc_generated_files/eccp1.c");
        assertTrue(c.contains("CCP1CON = 0x08;") && c.contains("void CCP1_SetCompareCount(uint16_t compareCount)"), c);
        // mcc.c calls and includes what the driver defines.
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("ECCP1_Initialize();") && c.contains("void ECCP1_Initialize(void)"), c);
        assertTrue(files.get("mcc_generated_files/mcc.h").contains("#include \"eccp1.h\""));
    }

    @Test
    void enhancedPwmModeTakesTheFirstPwmOptionAndItsOwnFile(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule ccp = host.add("CCP1");
        host.set(ccp, "eccpMode=Enhanced PWM");
        // Switching to enhanced PWM fills CCPM with its first option, both pin pairs active high.
        assertEquals("P1A,P1C: active high; P1B,P1D: active high", host.value(ccp, "CCPM"));
        Map<String, String> files = host.generate(out);
        assertTrue(files.get("mcc_generated_files/epwm1.c").contains("void EPWM1_Initialize(void)"));
        // The initializer name follows the file, EPWM1 rather than ECCP1.
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("EPWM1_Initialize();"));
    }
}
