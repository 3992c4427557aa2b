package com.microchip.mcc.foundationservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.foundationservices.library.FoundationServicesLibrary;
import com.microchip.mcc.foundationservices.modules.softwaredriver.I2CMasterK42.I2CK42MASTER;
import com.microchip.mcc.foundationservices.modules.softwaredriver.I2CSlaveK42.I2CK42SLAVE;
import com.microchip.mcc.foundationservices.modules.softwaredriver.MCU16I2CMaster.MCU16I2CMASTER;
import com.microchip.mcc.foundationservices.modules.softwaredriver.swUART.SWUART;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class FoundationServicesRulesTest {

    /** Each driver is offered only on the devices its own supports() accepts. */
    @Test
    void theLibraryOffersTheDriversThatFitTheDevice() throws Exception {
        assertTrue(new FoundationServicesLibrary().getDevices().contains("PIC18F47K42"));

        List<IModule> k42 = Host.open("PIC18F47K42").offered();
        // the 8-bit I2C drivers read low-level I2C functions that no peripheral of this version publishes
        assertFalse(k42.stream().anyMatch(m -> m instanceof I2CK42MASTER || m instanceof I2CK42SLAVE));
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

    /** The software UART shifts TX out on its own TX pin and samples its RX pin into the receive buffer. */
    @Test
    void theSoftwareUartDrivesItsTxPinAndSamplesItsRxPin(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1769");
        IModule swuart = host.add("SWUART");
        host.set(swuart, "TxPin=RC4");
        host.set(swuart, "RxPin=RC5");
        String source = host.generate(out).get("mcc_generated_files/swuart.c");
        assertTrue(source.contains("LATCbits.LATC4 = txShift & 1;"), source);
        assertTrue(source.contains("(rxShift >> 1) | (PORTCbits.RC5 ? 0x80 : 0)"), source);
        assertTrue(source.contains("rxBuffer[rxHead] = rxShift;"), source);
    }

    /** Each use case of the timer drivers writes its own example; "All modes" holds every one. */
    @ParameterizedTest(name = "{0}")
    @CsvSource(delimiter = ';', value = {
        "TIMEOUTDRIVER; mcc_generated_files/examples/timeout_example.c",
        "RTCOUNTER; mcc_generated_files/examples/rtcounter_example.c",
    })
    void everyUseCaseWritesItsOwnExample(String module, String file, @TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule driver = host.add(module);
        Set<String> examples = new HashSet<>();
        for (String useCase : Arrays.asList("Scheduled Timer - One-Shot Mode", "Scheduled Timer - Periodic Mode",
                "Scheduled Timer - Payload mode", "Stopwatch mode")) {
            host.set(driver, "usecaseComboSettings=" + useCase);
            examples.add(host.generate(out.resolve(examples.size() + "")).get(file));
        }
        assertEquals(4, examples.size());
        host.set(driver, "usecaseComboSettings=All modes");
        String all = host.generate(out.resolve("all")).get(file);
        for (String part : Arrays.asList("oneShotTimer", "periodicTimer", "blinkTimer", "stopwatch")) {
            assertTrue(all.contains(part), part);
        }
    }
}
