/*
 * Checks PWM5 on a PIC18F47K42. The PWM takes its period from the Timer2 that is added and clocked
 * first. A duty cycle then becomes the DCH and DCL writes in pwm5.c, with a frequency of 15625 Hz
 * and an alert naming Timer2. Without Timer2, adding the PWM raises an alert asking for it.
 */
package com.microchip.mcc.mcu8.modules.pwm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PWMJobTest {

    @Test
    void theDutyCycleFollowsTheTimer2PeriodItIsPublished(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        // TMR2 is added and set to FOSC/4 before PWM5 exists, so the PWM sees the published period
        // as soon as it is added.
        IModule tmr2 = host.add("TMR2");
        host.set(tmr2, "TCS=FOSC/4");
        IModule pwm = host.add("PWM5");
        assertTrue(pwm instanceof PWM);
        host.set(pwm, "dutyCycle=25");
        // TMR2 publishes its PR (15) and prescaler: 25% of 4 * (15 + 1) counts is 16 = DCH 3, DCL 3.
        assertEquals("15625.000", host.value(pwm, "pwmFreq"));
        String c = host.generate(out).get("mcc_generated_files/pwm5.c");
        // 0xC0 is 3 shifted left by six, so the low duty bits sit at the top of PWM5DCL.
        assertTrue(c.contains("PWM5DCH = 0x03;") && c.contains("PWM5DCL = 0xC0;"), c);
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("PWM5 uses Timer2")), host.alerts().toString());
    }

    @Test
    void withoutItsTimerThePwmAsksForIt() throws Exception {
        Host host = Host.open("PIC18F47K42");
        // Only the PWM is added, so its Timer2 dependency is missing and the alert must appear
        // without any generation step.
        host.add("PWM5");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Configure Timer2 for PWM module.")), host.alerts().toString());
    }
}
