/*
 * Checks the 16-bit PWM5 on a PIC16F1769. A period in seconds and a duty cycle in percent become
 * the period and duty register bytes in pwm5.c.
 */
package com.microchip.mcc.mcu8.modules.pwm_16bit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PWMJobTest {

    @Test
    void periodAndDutyCycleBecomeCounts(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule pwm = host.add("PWM5");
        assertTrue(pwm instanceof PWM);
        host.set(pwm, "periodInTime=0.001");
        host.set(pwm, "dutyCycleInPer=25");
        // 1 ms at 1 MHz is 1000 clocks, a period register of 999; 25% of it is 249.75, so 250.
        String c = host.generate(out).get("mcc_generated_files/pwm5.c");
        // 999 is 0x03E7, split into the high byte 0x03 and the low byte 0xE7.
        assertTrue(c.contains("PWM5PRH = 0x03;") && c.contains("PWM5PRL = 0xE7;"), c);
        // The rounded duty count 250 is 0xFA. It fits in the low byte, so only PWM5DCL is checked.
        assertTrue(c.contains("PWM5DCL = 0xFA;"), c);
    }
}
