/*
 * Checks the ADC of a PIC16F1779. Clock and reference settings must be mirrored into the common
 * control fields. An enabled input must become a channel and a pin name. Each ADC's channel list
 * must keep only its own inputs, and the first ADC must read its result from its own register
 * pair.
 */
package com.microchip.mcc.mcu8.modules.adc_sarcore_10bit_v1_pcg05;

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
    void theCommonControlMirrorFollowsTheClockAndReference(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1779");
        IModule adc = host.add("ADC");
        assertTrue(adc instanceof ADC);
        host.set(adc, "ADCS=FOSC/16");
        host.set(adc, "ADPREF=external");
        // The mirror takes the clock choice as it is.
        assertEquals("FOSC/16", host.value(adc, "ADCOMCON.ADCS"));
        // The mirror shows the reference choice "external" as "VREF+".
        assertEquals("VREF+", host.value(adc, "ADCOMCON.ADPREF"));
        host.set(adc, "AD1I.enable=enabled");
        Map<String, String> files = host.generate(out);
        String c = files.get("mcc_generated_files/adc.c");
        assertTrue(c.contains("ADCON1 = 0x52;"), c);
        // The ADC 1 interrupt must be polled on both its enable bit and its flag bit.
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("PIE1bits.AD1IE == 1 && PIR1bits.AD1IF == 1"));
    }

    @Test
    void anEnabledInputBecomesAChannelAndAPinAndEachAdcKeepsItsOwnChannels(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1779");
        IModule adc = host.add("ADC");
        host.set(adc, "AN12=enabled");
        host.set(adc, "AD1I.enable=enabled");
        Map<String, String> files = host.generate(out);
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("ADC_1_ISR();"));
        assertTrue(files.get("mcc_generated_files/adc.c").contains("void ADC_1_ISR(void)"));
        String h = files.get("mcc_generated_files/adc.h");
        // Cuts the header at the end of the first ADC's enum, so the checks that follow look only
        // at that ADC's channels.
        String adc1 = h.substring(0, h.indexOf("} adc1_channel_t;"));
        assertTrue(adc1.contains("channel_AN12 = "), h);
        // The first ADC lists the output of DAC1 but not that of DAC2.
        assertTrue(adc1.contains("channel_DAC1_output") && !adc1.contains("DAC2_output"), h);
        // An enumerator is declared once in the file.
        assertEquals(h.indexOf("channel_Temp = "), h.lastIndexOf("channel_Temp = "), h);
        // The enabled input also gets a channel name in the pin manager header.
        assertTrue(files.get("mcc_generated_files/pin_manager.h").contains("#define channel_AN12_"));
    }

    @Test
    void theFirstAdcReadsItsResultFromItsOwnLowRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1779");
        host.add("ADC");
        String c = host.generate(out).get("mcc_generated_files/adc.c");
        // The 16-bit result is the high byte shifted left by 8 plus the low byte, both from
        // AD1RES0.
        assertTrue(c.contains("((AD1RES0H << 8) + AD1RES0L)"), c);
    }
}
