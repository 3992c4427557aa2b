package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ADCJobTest {

    @Test
    void theCommonControlMirrorFollowsTheClockAndReference(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1779");
        IModule adc = host.add("ADC");
        assertTrue(adc instanceof ADC);
        host.set(adc, "ADCS=FOSC/16");
        host.set(adc, "ADPREF=external");
        assertEquals("FOSC/16", host.value(adc, "ADCOMCON.ADCS"));
        assertEquals("VREF+", host.value(adc, "ADCOMCON.ADPREF"));
        String c = host.generate(out).get("mcc_generated_files/adc.c");
        assertTrue(c.contains("ADCON1 = 0x52;"), c);
    }
}
