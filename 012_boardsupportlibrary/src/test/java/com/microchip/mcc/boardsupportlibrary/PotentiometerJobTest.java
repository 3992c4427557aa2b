package com.microchip.mcc.boardsupportlibrary;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The board's potentiometer through the start: it finds the ADC, takes its channel and reads it through the ADC driver. */
class PotentiometerJobTest {

    @Test
    void theBoardPotentiometerReadsItsChannelThroughTheAdcDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        host.add("curiosityPIC24FJ256GA7");

        Map<String, String> files = host.generate(out);
        assertTrue(files.get("mcc_generated_files/adc1.h").contains("channel_AN0 = 0x0,"));
        assertTrue(files.get("mcc_generated_files/adc1.h").contains("uint16_t ADC1_GetConversion(ADC1_CHANNEL channel);"));
        assertTrue(files.get("mcc_generated_files/potentiometer.c").contains("return ADC1_GetConversion(0);"));
    }
}
