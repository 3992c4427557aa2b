/*
 * Checks I2C1 on a PIC18F47K42. The clock source and BAUD give the actual bus frequency, and the
 * master driver and its header are generated. In client mode the address is shifted left into the
 * address registers.
 */
package com.microchip.mcc.mcu8.modules.i2c;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class I2CJobTest {

    @Test
    void theClockSourceAndTheBaudGiveTheActualFrequency(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule i2c = host.add("I2C1");
        assertTrue(i2c instanceof I2C);
        host.set(i2c, "clockSourceSelection=Fosc/4");
        host.set(i2c, "i2cClockFreq=100000");
        // Fosc 1 MHz: Fosc/4 = 250 kHz, five clocks a bit, BAUD 0: 50 kHz.
        assertEquals("50000.000", host.value(i2c, "calI2cClockFreq"));
        String c = host.generate(out).get("mcc_generated_files/i2c1_master.c");
        assertTrue(c.contains("I2C1CLK = 0x00;") && c.contains("I2C1CON0 = 0x04;"), c);
        // The header defines the functions I2C1 publishes on I2CMASTER/Functions, as its callers call them.
        String h = Files.readString(out.resolve("mcc_generated_files/i2c1_master.h"));
        assertTrue(h.contains("bool I2C1_Open(i2c1_address_t address);") && h.contains("i2c1_error_t I2C1_MasterWrite(void);"), h);
    }

    @Test
    void aClientAddressIsShiftedIntoTheAddressRegisters() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule i2c = host.add("I2C1");
        host.set(i2c, "i2cMode=Slave");
        host.set(i2c, "i2cSlaveAddr=80");
        // 80 shifted left one bit is 160.
        assertEquals("160", host.value(i2c, "I2CADR0"));
        // The same shifted address goes into I2CADR2 as well as I2CADR0.
        assertEquals("160", host.value(i2c, "I2CADR2"));
    }
}
