/*
 * Checks PWM1_16BIT on a PIC18F56Q71. A frequency given as text with a unit and a postscaler
 * setting become the period, compare and postscaler registers in pwm1_16bit.c, and the achieved
 * frequency is reported back. A second test enables the PWM and period interrupts. It checks that
 * the interrupt manager calls each ISR, that each ISR is defined, and that each enable bit is set,
 * so the three parts agree.
 */
package com.microchip.mcc.mcu8.modules.pwm_cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PWMCmpJobTest {

    @Test
    void theFrequencySetsThePeriodRegisters(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule pwm = host.add("PWM1_16BIT");
        assertTrue(pwm instanceof PWM);
        // The frequency setting includes its unit as text, and the achieved frequency below comes
        // back in the same form.
        host.set(pwm, "s1pwmFreq=10 kHz");
        host.set(pwm, "postscalerSelection=3");
        // FOSC = 1 MHz: 10 kHz is 100 clocks, PR = 99; the 50% outputs compare at 50.
        String c = host.generate(out).get("mcc_generated_files/pwm1_16bit.c");
        // 99 is 0x63 and 50 is 0x32.
        assertTrue(c.contains("PWM1PRL = 0x63;") && c.contains("PWM1S1P1L = 0x32;"), c);
        // The postscaler selection must reach PWM1PIPOS as the value given here.
        assertTrue(c.contains("PWM1PIPOS = 0x02;"), c);
        // 100 clocks divide the 1 MHz clock exactly, so the achieved frequency equals the request.
        assertEquals("10 kHz", host.value(pwm, "s1pwmActualFreq"));
    }

    @Test
    void theInterruptRoutinesTheManagerCallsAreDefinedAndEnabled(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule pwm = host.add("PWM1_16BIT");
        // Both interrupts are enabled before generation, so both routines and both enable bits are
        // expected.
        host.set(pwm, "pwmInterruptEnable=true");
        host.set(pwm, "periodInterruptEnable=true");
        Map<String, String> files = host.generate(out);
        String manager = files.get("mcc_generated_files/interrupt_manager.c");
        assertTrue(manager.contains("PWM1_16BIT_PWMI_ISR();") && manager.contains("PWM1_16BIT_PWMPI_ISR();"), manager);
        String c = files.get("mcc_generated_files/pwm1_16bit.c");
        assertTrue(c.contains("void PWM1_16BIT_PWMI_ISR(void)") && c.contains("void PWM1_16BIT_PWMPI_ISR(void)"), c);
        // A manager call without the matching PIE4 enable would never fire, so the enable bits are
        // checked together with the routines.
        assertTrue(c.contains("PIE4bits.PWM1IE = 1;") && c.contains("PIE4bits.PWM1PIE = 1;"), c);
    }
}
