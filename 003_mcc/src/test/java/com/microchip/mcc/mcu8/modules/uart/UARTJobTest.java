/*
 * Checks the UART1 module in four ways. The chosen baud rate fills the baud rate generator. An
 * enabled interrupt yields RX and TX handlers that the interrupt manager calls through settable
 * pointers. A rate the clock cannot reach raises an alert. A receiver address written in hex
 * reaches U1P2L unchanged.
 */
package com.microchip.mcc.mcu8.modules.uart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UARTJobTest {

    @Test
    void theBaudRateSetsTheBaudRateGenerator(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule uart = host.add("UART1");
        assertTrue(uart instanceof UART);
        host.set(uart, "baudRateComboBox=9600");
        // 1 MHz in high-speed mode: 1000000 / (4 * 9600) - 1 = 25.
        String c = host.generate(out).get("mcc_generated_files/uart1.c");
        // 25 is 0x19, written to the low byte of the generator.
        assertTrue(c.contains("U1BRGL = 0x19;"), c);
    }

    @Test
    void theHandlersTheInterruptManagerCallsAreDefined(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule uart = host.add("UART1");
        host.set(uart, "eusartInterrupts=enabled");
        Map<String, String> files = host.generate(out);
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("UART1_RxInterruptHandler();"));
        String c = files.get("mcc_generated_files/uart1.c");
        assertTrue(c.contains("void (*UART1_RxInterruptHandler)(void);"), c);
        assertTrue(c.contains("UART1_SetTxInterruptHandler(UART1_Transmit_ISR);"), c);
        assertTrue(c.contains("void UART1_SetRxInterruptHandler(void (*InterruptHandler)(void))"), c);
    }

    @Test
    void aBaudRateTheClockCannotReachIsReported() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule uart = host.add("UART1");
        // With the formula above, generator values 0, 1 and 2 give 250000, 125000 and 83333 baud,
        // none within 2% of 115200, so an alert is expected.
        host.set(uart, "baudRateComboBox=115200");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Baud rate error exceeds 2%")), host.alerts().toString());
    }

    @Test
    void aHexReceiverAddressSetsP2L(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule uart = host.add("UART1");
        host.set(uart, "receiverAddress=0x1F");
        // The address is given with a 0x prefix and must come out as the same byte, 0x1F, not read
        // as decimal.
        String c = host.generate(out).get("mcc_generated_files/uart1.c");
        assertTrue(c.contains("U1P2L = 0x1F;"), c);
    }
}
