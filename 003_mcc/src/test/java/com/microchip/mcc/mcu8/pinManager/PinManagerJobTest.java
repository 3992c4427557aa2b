/*
 * Checks the pin manager on two devices through the host. The tests cover naming and directing
 * pins and interrupt-on-change bits. They also cover placing a loaded UART's remappable functions
 * by PPS value, returning a freed pin to its defaults, and a clock-out config bit that puts the
 * oscillator's CLKOUT function on RA6. Settings go in through set and come back as token values or
 * as lines in the generated pin files.
 */
package com.microchip.mcc.mcu8.pinManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pinManager.Function;
import com.microchip.mcc.core.pinManager.Pin;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PinManagerJobTest {

    @Test
    void aNamedOutputPinGetsItsMacrosAndItsPortSettings(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1825");
        IModule pins = host.add("Pin Manager");
        host.set(pins, "RA2=output");
        host.set(pins, "custom name RA2=LED");
        Map<String, String> files = host.generate(out);

        assertEquals("output", host.value(pins, "TRISA2"));
        assertEquals("digital", host.value(pins, "ANSA2"));
        assertTrue(files.get("mcc_generated_files/pin_manager.h").contains("#define LED_SetHigh()            do { LATAbits.LATA2 = 1; } while(0)"));
        // Bit 2 of 0x33 is clear, marking RA2 as output, and the header macro uses the custom name
        // LED in place of the pin name.
        assertTrue(files.get("mcc_generated_files/pin_manager.c").contains("TRISA = 0x33;"));
    }

    @Test
    void anInterruptOnChangePinSetsItsEdgeBitsAndHandler(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1825");
        IModule pins = host.find("Pin Manager");
        host.set(pins, "RA0=input");
        host.set(pins, "ioc RA0=positive");
        String c = host.generate(out).get("mcc_generated_files/pin_manager.c");

        // A positive-only edge sets the IOCAP bit, clears the IOCAN bit, and makes the handler
        // code test the flag bit of RA0.
        assertTrue(c.contains("IOCAPbits.IOCAP0 = 1;"));
        assertTrue(c.contains("IOCANbits.IOCAN0 = 0;"));
        assertTrue(c.contains("if(IOCAFbits.IOCAF0 == 1)"));
    }

    @Test
    void aLoadedModulesRemapFunctionsArePlacedByTheirPpsValues(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        host.add("UART1");
        IModule pins = host.find("Pin Manager");
        host.set(pins, "RC6PPS=0x13");
        String c = host.generate(out).get("mcc_generated_files/pin_manager.c");

        assertTrue(c.contains("RC6PPS = 0x13;"));
        assertTrue(c.contains("U1RXPPS = 0x17;"));
        // Bit 6 of TRISC is clear in 0xBF for the output placed on RC6, and the UART1 input
        // selection is written although only RC6PPS was set.
        assertTrue(c.contains("TRISC = 0xBF;"));
        assertTrue(c.contains("ANSELC = 0x3F;"));
        assertFalse(c.contains("U1CTSPPS"));
    }

    @Test
    void aPinFreedOfItsFunctionGetsItsDefaultsBack() throws Exception {
        Host host = Host.open("PIC18F47K42");
        host.set(host.add("TMR1"), "TMRCS=T1CKIPPS");
        IModule pins = host.find("Pin Manager");
        assertEquals("digital", host.value(pins, "ANSELC0"));
        // Moving the input to the pin this value selects frees RC0; the assertions expect RC0 back
        // to analog and RC2 digital.
        host.set(pins, "T1CKIPPS=0x12");

        assertEquals("analog", host.value(pins, "ANSELC0"));
        assertEquals("digital", host.value(pins, "ANSELC2"));
    }

    @Test
    void theClockOutConfigBitPlacesTheOscillatorsFunctionOnItsPin() throws Exception {
        Host host = Host.open("PIC18F47K42");
        host.set(host.find("System Module"), "CLKOUTEN=ON");
        PinManagerController pins = (PinManagerController) host.find("Pin Manager").getController();

        // The functions on RA6 are read from the controller's device state rather than from
        // tokens, keyed by a new Pin of the same name.
        Set<Function> onRA6 = pins.getDeviceState().getSelectedFunctions().get(new Pin("RA6"));
        assertTrue(onRA6.stream().anyMatch(f -> f.getName().equals("CLKOUT") && f.getModuleName().equals("INTERNAL OSCILLATOR")));
        assertEquals("output", host.value(host.find("Pin Manager"), "TRISA6"));
    }
}
