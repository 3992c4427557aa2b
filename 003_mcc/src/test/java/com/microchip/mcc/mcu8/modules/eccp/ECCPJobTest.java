package com.microchip.mcc.mcu8.modules.eccp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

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
        String c = host.generate(out).get("mcc_generated_files/ccp1.c");
        assertTrue(c.contains("CCP1CON = 0x08;") && c.contains("void CCP1_SetCompareCount(uint16_t compareCount)"), c);
    }

    @Test
    void enhancedPwmModeTakesTheFirstPwmOptionAndItsOwnFile(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule ccp = host.add("CCP1");
        host.set(ccp, "eccpMode=Enhanced PWM");
        assertEquals("P1A,P1C: active high; P1B,P1D: active high", host.value(ccp, "CCPM"));
        assertTrue(host.generate(out).containsKey("mcc_generated_files/epwm1.c"));
    }
}
