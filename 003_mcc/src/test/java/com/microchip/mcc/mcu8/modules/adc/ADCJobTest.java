/*
 * Checks on a PIC16F1619 that an ADC conversion clock of FOSC/8 shows a Tad of 8 us and sets
 * ADCON1 to 0x10. Enabling AN3 must add channel_AN3 = 0x3 to adc.h.
 */
package com.microchip.mcc.mcu8.modules.adc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ADCJobTest {

    @Test
    void theConversionClockSetsTadAndAnEnabledPinBecomesAChannel(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule adc = host.add("ADC");
        assertTrue(adc instanceof ADC);
        host.set(adc, "ADCS=FOSC/8");
        host.set(adc, "AN3=enabled");
        // 8 clock cycles giving 8 us matches a 1 MHz system clock.
        assertEquals("8 us", host.value(adc, "tadValue"));
        Map<String, String> files = host.generate(out);
        // Passing the file text as the message shows the generated code when the check fails.
        assertTrue(files.get("mcc_generated_files/adc.c").contains("ADCON1 = 0x10;"), files.get("mcc_generated_files/adc.c"));
        assertTrue(files.get("mcc_generated_files/adc.h").contains("channel_AN3 = 0x3"), files.get("mcc_generated_files/adc.h"));
    }
}
