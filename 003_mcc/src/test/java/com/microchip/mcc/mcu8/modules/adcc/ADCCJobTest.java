/*
 * Checks the ADCC of a PIC18F47K42. The clock divider must set Tad and ADCLK, and the acquisition
 * count must set ADACQ. A Tad above the device maximum must raise an alert, and a repeat count set
 * back to zero must still be written.
 */
package com.microchip.mcc.mcu8.modules.adcc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ADCCJobTest {

    @Test
    void theClockDividerSetsTadAndTheAcquisitionCountItsTime(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule adcc = host.add("ADCC");
        assertTrue(adcc instanceof ADC);
        host.set(adcc, "ADCCS=FOSC/4");
        // The setting name is spelled "AquisitionCount".
        host.set(adcc, "AquisitionCount=10");
        // 1 MHz system clock divided by 4.
        assertEquals("4 us", host.value(adcc, "tadValue"));
        String c = host.generate(out).get("mcc_generated_files/adcc.c");
        // The count of 10 is written as 0x0A.
        assertTrue(c.contains("ADACQ = 0x0A;") && c.contains("ADCLK = 0x01;"), c);
    }

    @Test
    void aTadAboveTheDeviceMaximumIsAWarning() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule adcc = host.add("ADCC");
        host.set(adcc, "ADCCS=FOSC/16");
        // FOSC/16 at 1 MHz gives 16 us, above this device's maximum of 9 us. The check is only on
        // the alert text.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Selected Tad (16 us) > maximumTad (9 us)")), host.alerts().toString());
    }

    @Test
    void aRepeatCountOfZeroIsWritten(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule adcc = host.add("ADCC");
        host.set(adcc, "RepeatCount=5");
        // Setting 5 first means the zero replaces an earlier value, and the zero must still reach
        // the register.
        host.set(adcc, "RepeatCount=0");
        String c = host.generate(out).get("mcc_generated_files/adcc.c");
        assertTrue(c.contains("ADRPT = 0x00;"), c);
    }
}
