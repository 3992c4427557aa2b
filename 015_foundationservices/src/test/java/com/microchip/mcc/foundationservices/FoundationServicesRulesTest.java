package com.microchip.mcc.foundationservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.foundationservices.library.FoundationServicesLibrary;
import com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMasterK42.I2CK42MASTER;
import com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster.MCU16I2CMASTER;
import com.microchip.mcc.foundationservices.modules.softwaredriver.swUART.SWUART;
import com.microchip.mcc.host.Host;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class FoundationServicesRulesTest {

    /** Each driver is offered only on the devices its own supports() accepts. */
    @Test
    void theLibraryOffersTheDriversThatFitTheDevice() throws Exception {
        assertTrue(new FoundationServicesLibrary().getDevices().contains("PIC18F47K42"));

        List<IModule> k42 = Host.open("PIC18F47K42").offered();
        assertTrue(k42.stream().anyMatch(m -> m instanceof I2CK42MASTER));
        assertFalse(k42.stream().anyMatch(m -> m instanceof MCU16I2CMASTER || m instanceof SWUART));

        List<IModule> pic24 = Host.open("PIC24FJ256GA705").offered();
        assertTrue(pic24.stream().anyMatch(m -> m instanceof MCU16I2CMASTER));
        assertFalse(pic24.stream().anyMatch(m -> m instanceof I2CK42MASTER));

        // the software UART needs a tmr_0 v0 timer
        assertTrue(Host.open("PIC16F1769").offered().stream().anyMatch(m -> m instanceof SWUART));
    }

    /** A driver selects the first publisher of its topic and loads it, down the whole chain. */
    @Test
    void aDriverLoadsTheChainOfModulesItSitsOn() throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        host.add("GENERICLCD");
        for (String name : Arrays.asList("HD44780", "I2CSIMPLE", "16 Bit I2CMASTER", "I2C1")) {
            assertTrue(host.getProject().getModuleService().isModuleLoaded(name), name);
        }
    }

    /** The 16-bit drivers work their baud registers from the oscillator's instruction clock FOSC/2. */
    @Test
    void baudRegistersFollowTheSystemClock() throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        IModule i2c = host.add("I2C1");
        host.set(i2c, "BaudRate=400000");
        assertEquals("9", host.value(i2c, "I2CBRG"));

        host.set(i2c, "INTERNAL OSCILLATOR:FOSC=16000000");
        assertEquals("8000000", host.value(i2c, "InternalClock"));
        assertEquals("18", host.value(i2c, "I2CBRG"));

        IModule uart = host.add("UART1");
        host.set(uart, "BaudRate=9600");
        assertEquals("207", host.value(uart, "BRG"));
    }
}
