/*
 * Checks the ADC of a PIC18F56Q71. A clock divider of FOSC/8 must give a Tad of 8 us, and an
 * acquisition count of 10 must give 80 us. Both settings must reach ADCLK and ADACQL. A setpoint
 * that is not a number must not stop later settings from being applied.
 */
package com.microchip.mcc.mcu8.modules.adc3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ADC3JobTest {

    @Test
    void theClockDividerSetsTadAndTheAcquisitionCountItsRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule adc = host.add("ADC");
        assertTrue(adc instanceof ADC3);
        host.set(adc, "clockDivider=FOSC/8");
        host.set(adc, "acquisitionCountCtx1=10");
        assertEquals("8 us", host.value(adc, "oneTad"));
        // Acquisition time is count times Tad: 10 × 8 us = 80 us.
        assertEquals("80 us", host.value(adc, "acquisitionTimeCtx1"));
        String c = host.generate(out).get("mcc_generated_files/adc.c");
        // The count of 10 is written as 0x0A.
        assertTrue(c.contains("ADCLK = 0x03;") && c.contains("ADACQL = 0x0A;"), c);
    }

    @Test
    void aSetpointThatIsNoNumberLeavesLaterSettingsWorking(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F56Q71");
        IModule adc = host.add("ADC");
        // "abc" cannot be read as a number. The next setting must still take effect in the
        // generated code.
        host.set(adc, "thresholdSetpointCtx1=abc");
        host.set(adc, "clockDivider=FOSC/8");
        assertTrue(host.generate(out).get("mcc_generated_files/adc.c").contains("ADCLK = 0x03;"));
    }
}
