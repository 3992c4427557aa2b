package com.microchip.mcc.mcu8.modules.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SPIJobTest {

    @Test
    void theClockDividerSetsBaudAndSpeed(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule spi = host.add("SPI1");
        assertTrue(spi instanceof SPI);
        host.set(spi, "spiClockDivider=3");
        // FOSC = 1 MHz: 1000000 / (2 * (3 + 1)) = 125 kHz.
        assertEquals("125000.000", host.value(spi, "ActClkSpeed"));
        String c = host.generate(out).get("mcc_generated_files/spi1.c");
        assertTrue(c.contains("SPI1BAUD = 0x03;") && c.contains("SPI1CON0 = 0x02;"), c);
        // The master drives SCK: its pin (RC3 from SPI1SCKPPS) is an output.
        assertTrue(c.contains("TRISCbits.TRISC3 = 0;"), c);
    }
}
