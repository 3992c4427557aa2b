/*
 * Checks the TMR0 variant on a PIC18F47K42. The host must offer it, and in 8-bit mode a requested
 * period becomes the period register value with the achieved period read back. 16-bit mode must
 * widen the maximum period. A period that is a whole multiple of 256 counts must carry into TMR0H
 * and leave TMR0L at zero.
 */
package com.microchip.mcc.mcu8.modules.tmr0_mid0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TMR0JobTest {

    @Test
    void aRequestedPeriodSetsThePeriodRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        // The host's offered modules are checked for this package's TMR0 class before adding,
        // since add resolves by name only.
        assertTrue(host.offered().stream().anyMatch(m -> m instanceof TMR0));
        IModule tmr0 = host.add("TMR0");
        host.set(tmr0, "requestedPeriod=0.001");
        // FOSC/4 = 250 kHz: 1 ms is 250 counts, so TMR0H (the 8-bit period) is 249.
        String c = host.generate(out).get("mcc_generated_files/tmr0.c");
        // The period value 249 is 0xF9.
        assertTrue(c.contains("TMR0H = 0xF9;"), c);
        // 250 counts at 4 us each is exactly 1 ms, so the achieved period matches the request.
        assertEquals("0.001", host.value(tmr0, "actualPeriod"));
    }

    @Test
    void sixteenBitModeWidensTheMaximumPeriod() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr0 = host.add("TMR0");
        // In 8-bit mode the maximum is 256 counts of 4 us, which is 0.001024 s.
        assertEquals("0.001024", host.value(tmr0, "maxPeriod"));
        host.set(tmr0, "T016BIT=16-bit");
        // In 16-bit mode the maximum is 65536 * 4 us = 0.262144 s, shown cut to five decimals.
        assertEquals("0.26214", host.value(tmr0, "maxPeriod"));
    }

    @Test
    void aSixteenBitCountOfWhole256sCarriesIntoTheHighByte(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr0 = host.add("TMR0");
        host.set(tmr0, "T016BIT=16-bit");
        // 0.001024 s is exactly the 8-bit maximum, here used in 16-bit mode so that the count
        // reaches 256.
        host.set(tmr0, "requestedPeriod=0.001024");
        // FOSC/4 = 250 kHz: 1.024 ms is 256 counts, 65536 - 256 = 0xFF00.
        String c = host.generate(out).get("mcc_generated_files/tmr0.c");
        assertTrue(c.contains("TMR0H = 0xFF;") && c.contains("TMR0L = 0x00;"), c);
    }
}
