package com.microchip.mcc.mcu8.modules.pwm_cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PWMCmpJobTest {

    @Test
    void theFrequencySetsThePeriodRegisters(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule pwm = host.add("PWM1_16BIT");
        assertTrue(pwm instanceof PWM);
        host.set(pwm, "s1pwmFreq=10 kHz");
        // FOSC = 1 MHz: 10 kHz is 100 clocks, PR = 99; the 50% outputs compare at 50.
        String c = host.generate(out).get("mcc_generated_files/pwm1_16bit.c");
        assertTrue(c.contains("PWM1PRL = 0x63;") && c.contains("PWM1S1P1L = 0x32;"), c);
        assertEquals("10 kHz", host.value(pwm, "s1pwmActualFreq"));
    }
}
