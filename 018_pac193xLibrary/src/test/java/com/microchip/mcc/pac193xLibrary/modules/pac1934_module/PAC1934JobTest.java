/*
 * Checks that the PAC193X module's settings reach its generated driver header and its warnings,
 * with every test body running on the JavaFX thread. The startup hook brings up the toolkit once,
 * and onFx posts each body to the FX thread and waits on a future for its result. The last test
 * also builds the module's window and clicks through it, comparing a header generated through the
 * host with the one the window's generate button writes to disk.
 */
package com.microchip.mcc.pac193xLibrary.modules.pac1934_module;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screen's listeners keep the register values: these tests run on the JavaFX thread and need a display. */
class PAC1934JobTest {

    /**
     * An IllegalStateException means the toolkit was already started by an earlier test class, and
     * is ignored.
     */
    @BeforeAll
    static void screens() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException started) {
        }
    }

    /**
     * Failures from the body, assertion Errors included, come back through the future, and a body
     * that never finishes ends in a TimeoutException after 60 seconds.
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
    void sampleRateAndSenseResistorReachTheDriver(@TempDir Path out) throws Exception {
        String h = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            host.add("I2C1");
            host.add("I2CSIMPLE");
            IModule pac = host.add("PAC193X");
            // The sample rate and the channel 1 sense resistor are set by key, and both must show
            // up as defines in the header.
            host.set(pac, "cmbSampleRate=64");
            host.set(pac, "txtRsenseCh1=10000");
            return host.generate(out).get("mcc_generated_files/PAC1934Drivers/PAC1934.h");
        });
        assertTrue(h.contains("#define PAC1934_CTRL 128u"));
        assertTrue(h.contains("#define PAC1934_RSENSE_CH1 10000UL"));
    }

    @Test
    void aChannelWithoutSenseResistorIsWarnedOf() throws Exception {
        List<String> alerts = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            IModule pac = host.add("PAC193X");
            // Only channel 1 gets a sense resistor, so only channel 2's missing value is warned
            // of, and channel 1 has no warning.
            host.set(pac, "txtRsenseCh1=10000");
            return host.alerts();
        });
        assertTrue(alerts.stream().anyMatch(a -> a.contains("No value for Rsense Ch2 parameter")));
        assertTrue(alerts.stream().noneMatch(a -> a.contains("No value for Rsense Ch1 parameter")));
    }

    @Test
    void checkBoxesGoThroughTheScreenAndTheWindowsGenerateWritesAClickOnIt(@TempDir Path out) throws Exception {
        String[] h = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            IModule pac = host.add("PAC193X");
            host.set(pac, "ckSleepMode=enabled");
            host.set(pac, "ckAlertPin=enabled");
            host.set(pac, "ckOnCh3=disabled");
            // The header generated through the host is captured before the window is opened,
            // reflecting only the three check boxes set above.
            String set = host.generate(out).get("mcc_generated_files/PAC1934Drivers/PAC1934.h");
            // The window's printed output is discarded into a null stream.
            Parent window = host.window(pac, out, new PrintStream(OutputStream.nullOutputStream()));
            // The window is placed in a Scene and styled before lookup, so the controls exist when
            // the generate button is looked up by id.
            new Scene(window).getRoot().applyCss();
            ((PAC1934_MODULEViewer) pac.getViewer()).ckOneShot.fire();
            ((Button) window.lookup("#generate")).fire();
            // The second header is read from disk, since the window's generate button writes its
            // files into the output directory rather than returning them.
            return new String[] {set, Files.readString(out.resolve("mcc_generated_files/PAC1934Drivers/PAC1934.h"))};
        });
        assertTrue(h[0].contains("#define PAC1934_CTRL 40u") && h[0].contains("#define PAC1934_CHANNEL_DIS 32u"), h[0]);
        // Firing the one-shot box raises the control value from 40 to 56 in the file the window
        // wrote.
        assertTrue(h[1].contains("#define PAC1934_CTRL 56u"), h[1]);
    }
}
