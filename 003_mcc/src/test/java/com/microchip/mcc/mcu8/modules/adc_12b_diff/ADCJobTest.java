/*
 * Checks on a PIC18F26K80 that FOSC/8 gives a Tad of 8 us. The clock, acquisition time and
 * negative channel settings must produce ADCON1 = 0x02 and ADCON2 = 0x11.
 */
package com.microchip.mcc.mcu8.modules.adc_12b_diff;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ADCJobTest {

    @Test
    void theConversionClockSetsTadAndTheNegativeChannelItsRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F26K80");
        IModule adc = host.add("ADC");
        assertTrue(adc instanceof ADC);
        host.set(adc, "ADCS=FOSC/8");
        host.set(adc, "ACQT=4_TAD");
        host.set(adc, "CHSN=AN1");
        // 8 us is FOSC/8 at a 1 MHz system clock, as in the other ADC tests.
        assertEquals("8 us", host.value(adc, "tadValue"));
        String c = host.generate(out).get("mcc_generated_files/adc.c");
        assertTrue(c.contains("ADCON1 = 0x02;") && c.contains("ADCON2 = 0x11;"), c);
    }
}
