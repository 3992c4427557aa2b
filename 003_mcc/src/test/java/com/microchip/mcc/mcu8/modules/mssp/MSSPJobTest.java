/*
 * Checks the MSSP in SPI mode on a PIC16F1939. With FOSC/4 and SSPxADD as the clock source, a
 * requested SPI rate becomes an SSPADD value and an achieved speed. A zero rate written with
 * decimals becomes 1 Hz. The first test also checks the SSPADD and SSPCON1 writes in spi.c.
 */
package com.microchip.mcc.mcu8.modules.mssp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MSSPJobTest {

    @Test
    void anSpiClockSetsTheBaudRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule mssp = host.add("MSSP");
        assertTrue(mssp instanceof MSSP);
        host.set(mssp, "clockSourceSelection=FOSC/4_SSPxADD");
        host.set(mssp, "spiClockFreq=250000");
        // FOSC here is 1 MHz (the LCD test derives 3906.25 Hz from Fosc/256). With SSPADD = 1 the
        // rate is 1000000 / (4 * (1 + 1)) = 125000, half the requested 250000.
        assertEquals("125000.00", host.value(mssp, "ActSpiClkSpeed"));
        String c = host.generate(out).get("mcc_generated_files/spi.c");
        assertTrue(c.contains("SSPADD = 0x01;") && c.contains("SSPCON1 = 0x0A;"), c);
    }

    @Test
    void aZeroSpiClockWithDecimalsIsTakenAsOneHertz() throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule mssp = host.add("MSSP");
        host.set(mssp, "clockSourceSelection=FOSC/4_SSPxADD");
        host.set(mssp, "spiClockFreq=0.0");
        // The input "0.0" is taken as a 1 Hz request rather than a zero, and the result keeps two
        // decimals.
        assertEquals("1.00", host.value(mssp, "ActSpiClkSpeed"));
    }
}
