/*
 * Uses the pin manager the host already holds, without adding it. One test sets RB0 as a named
 * output, turns on the port B change interrupt and makes RA2 digital. It then checks
 * pin_manager.c, the LED macro in pin_manager.h and the IOC call in interrupt_manager.c.
 */
package com.microchip.mcc.mcu8.pinManager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PinManagerJ60JobTest {

    @Test
    void aJ60OutputPinADigitalAnalogPinAndTheRbInterruptReachThePinFiles(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F97J60");
        IModule pins = host.find("Pin Manager");
        host.set(pins, "RB0=output");
        host.set(pins, "custom name RB0=LED");
        host.set(pins, "INTCONbits.RBIE=enabled");
        host.set(pins, "anselRA2=digital");
        Map<String, String> files = host.generate(out);
        String c = files.get("mcc_generated_files/pin_manager.c");

        // Only bit 0 of 0xFE is clear, the TRIS bit that makes RB0 an output.
        assertTrue(c.contains("TRISB = 0xFE;"));
        assertTrue(c.contains("ADCON1bits.PCFG = 0x0D;"));
        assertTrue(c.contains("INTCONbits.RBIE = 1;"));
        assertTrue(files.get("mcc_generated_files/pin_manager.h").contains("#define LED_SetHigh()            do { LATBbits.LATB0 = 1; } while(0)"));
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("PIN_MANAGER_IOC();"));
    }
}
