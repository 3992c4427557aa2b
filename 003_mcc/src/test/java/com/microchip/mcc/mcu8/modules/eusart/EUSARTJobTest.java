/*
 * Checks the EUSART of a PIC16F1939 on a 1 MHz Fosc. A requested baud rate picks the generator
 * value and reports its error, and synchronous mode fixes the divider at 4. Turning on interrupts
 * and stdio adds the handlers and functions that the other generated files call.
 */
package com.microchip.mcc.mcu8.modules.eusart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EUSARTJobTest {

    @Test
    void aBaudRateSetsTheBaudRateGenerator(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule eusart = host.add("EUSART");
        assertTrue(eusart instanceof EUSART);
        host.set(eusart, "baudRateComboBox=19200");
        // Fosc 1 MHz, 16-bit generator, high speed: 1 MHz / (4 * (12 + 1)) = 19231 baud.
        String c = host.generate(out).get("mcc_generated_files/eusart.c");
        // 12 is 0x0C in the low byte and 0 in the high byte of the 16-bit generator.
        assertTrue(c.contains("SPBRGL = 0x0C;") && c.contains("SPBRGH = 0x00;"), c);
        // (19230.77 - 19200) / 19200 = 0.00160, so the rate is 0.160 % above the request.
        assertEquals("Error: 0.160 %", host.value(eusart, "baudRateErrorLabel"));
    }

    @Test
    void synchronousModeDividesTheClockByFour() throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule eusart = host.add("EUSART");
        host.set(eusart, "SYNC=synchronous");
        host.set(eusart, "BRG16=8bit_generator");
        host.set(eusart, "BRGH=hi_speed");
        // Synchronous mode divides by 4 whatever BRG16 and BRGH: 1 MHz / (4 * (25 + 1)) = 9615.385 baud.
        assertEquals("9615.385", host.value(eusart, "baudRateComboBox"));
    }

    @Test
    void interruptsAndStdioGiveTheFunctionsTheProjectCalls(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule eusart = host.add("EUSART");
        host.set(eusart, "eusartInterrupts=enabled");
        host.set(eusart, "useStdio=enabled");
        Map<String, String> files = host.generate(out);
        // The interrupt manager calls the transmit handler through the pointer the driver
        // declares, so both files must agree on its name.
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("EUSART_TxDefaultInterruptHandler();"));
        String c = files.get("mcc_generated_files/eusart.c");
        assertTrue(c.contains("void (*EUSART_TxDefaultInterruptHandler)(void);"), c);
        // With interrupts on, the driver installs EUSART_Receive_ISR as the receive handler.
        assertTrue(c.contains("EUSART_SetRxInterruptHandler(EUSART_Receive_ISR);"), c);
        // useStdio adds putch and getch to the driver.
        assertTrue(c.contains("void putch(char txData)") && c.contains("char getch(void)"), c);
        assertTrue(c.contains("bool EUSART_is_tx_ready(void)"), c);
    }
}
