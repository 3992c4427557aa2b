/*
 * Runs the bootloader module end to end on the JavaFX thread and checks what reaches the generated
 * files. The one-time startup hook brings up the toolkit. onFx posts each test body to the FX
 * thread and blocks the JUnit thread on a future until the body returns or fails. The tests cover
 * PIC18 over UART1, a PIC18 entry pin, a PIC16 device's memory registers and an AVR device's fuses
 * and entry pin.
 */
package com.microchip.mcc.mcu8.bootloaders.bg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.Map;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The transport selection shows its publisher in a tooltip: these tests run on the JavaFX thread and need a display. */
class BGJobTest {

    /**
     * Platform.startup throws IllegalStateException when the toolkit is already running, so
     * swallowing it lets several test classes in one JVM share the same toolkit.
     */
    @BeforeAll
    static void screens() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException started) {
        }
    }

    /**
     * Waits at most 60 seconds. A body that throws, Errors such as failed assertions included,
     * surfaces as an ExecutionException from get, and a body that never finishes surfaces as a
     * TimeoutException.
     */
    private static <T> T onFx(Callable<T> job) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(job.call());
            } catch (Exception | Error e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(60, TimeUnit.SECONDS);
    }

    @Test
    void aBootloaderOverUart1BelowItsApplication(@TempDir Path out) throws Exception {
        Map<String, String> files = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            host.add("UART1");
            IModule bg = host.add("BG");
            // A reset vector of 0x3000 on this PIC18 gives a low interrupt vector of 0x3018 and a
            // high one of 0x3008, which the header must show.
            host.set(bg, "NewResetVector=0x3000");
            assertEquals("0x3018", host.value(bg, "NewInterruptVector_Low"));
            // UART1 is the only EUSART publisher added, so the transport selection on the screen
            // settles on it.
            assertEquals("UART1", String.valueOf(((BGViewer) bg.getViewer()).comboTransportSource.getValue()));
            return host.generate(out);
        });
        assertTrue(files.get("mcc_generated_files/bootload.h").contains("#define NEW_INTERRUPT_VECTOR_HIGH 0x3008"));
        assertTrue(files.get("mcc_generated_files/pic18f_uart.c").contains("return UART1_Read();"));
        // This device's memory description has NVMCON1, so the NVMCON1 style with its REG field is
        // generated.
        assertTrue(files.get("mcc_generated_files/pic18f_bootload.c").contains("NVMCON1bits.REG = 2;"));
    }

    @Test
    void theEntryPinIsReadFromItsPort(@TempDir Path out) throws Exception {
        String c = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            host.add("UART1");
            IModule bg = host.add("BG");
            host.set(bg, "IO_Pin_Entry=enabled");
            host.set(bg, "EntryPin=RB4");
            return host.generate(out).get("mcc_generated_files/pic18f_bootload.c");
        });
        assertTrue(c.contains("if (PORTBbits.RB4 == 0)"));
    }

    @Test
    void aPic16BootloaderUsesTheDevicesOwnMemoryRegisters(@TempDir Path out) throws Exception {
        String c = onFx(() -> {
            Host host = Host.open("PIC16F1939");
            host.add("EUSART");
            host.add("BG");
            return host.generate(out).get("mcc_generated_files/pic16f1_bootload.c");
        });
        // The PIC16 device gets the EECON1 style and never PMCON1, which matches the register
        // checks in the controller.
        assertTrue(c.contains("EECON1bits.WR = 1;") && c.contains("return EEDATL;"), c);
        assertFalse(c.contains("PMCON1"), c);
    }

    @Test
    void anAvrBootloaderFollowsItsFusesAndEntryPin(@TempDir Path out) throws Exception {
        Map<String, String> files = onFx(() -> {
            Host host = Host.open("ATmega4809");
            IModule bg = host.add("BG");
            // Chip Erase is the non-default erase option, so the header must carry the chip-erase
            // flag.
            host.set(bg, "EraseControl=Chip Erase");
            host.set(bg, "IO_Pin_Entry=enabled");
            host.set(bg, "EntryPin=PA2");
            return host.generate(out);
        });
        String h = files.get("mcc_generated_files/include/BL_AVR.h");
        assertTrue(h.contains("#define END_FLASH 0xC000") && h.contains("#define BL_ERASE_CHIP 1"), h);
        assertTrue(files.get("mcc_generated_files/BL_AVR.c").contains("if (!(PORTA.IN & PIN2_bm))"));
    }
}
