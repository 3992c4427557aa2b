/*
 * Checks that the MCP9808 module's settings end up in its generated CONFIG value and limit writes,
 * with every test body running on the JavaFX thread. The startup hook brings up the toolkit once,
 * and onFx posts each body to the FX thread and waits on a future. The tests set screen keys
 * through the host and inspect the generated header, source or error text. They cover hysteresis,
 * alert bits, shutdown with alert control, quarter-degree limits and a limit that is cleared
 * again.
 */
package com.microchip.mcc.tempSensorLibrary.modules.mcp9808_module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screen's listeners keep the CONFIG register: these tests run on the JavaFX thread and need a display. */
class MCP9808JobTest {

    /**
     * An IllegalStateException is thrown when the toolkit is already running; it is caught and
     * ignored so each test class can call this.
     */
    @BeforeAll
    static void screens() {
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException started) {
        }
    }

    /**
     * The future carries back the body's result or whatever it threw, assertion Errors included,
     * and waiting stops after 60 seconds with a TimeoutException.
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
    void hysteresisGoesIntoConfig(@TempDir Path out) throws Exception {
        String h = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            host.add("I2C1");
            host.add("I2CSIMPLE");
            IModule sensor = host.add("MCP9808");
            host.set(sensor, "cmbHysteresis=1.5");
            // With the I2C peripheral and the simple driver added, setting the hysteresis must
            // raise no alert whose text starts with MCP9808.
            assertTrue(host.alerts().stream().noneMatch(a -> a.startsWith("MCP9808")));
            return host.generate(out).get("mcc_generated_files/MCP9808Drivers/MCP9808.h");
        });
        assertTrue(h.contains("#define MCP9808_CONFIG 0x0200u"));
    }

    @Test
    void theChosenI2CPeripheralLoadsWithTheSensor(@TempDir Path out) throws Exception {
        Map<String, String> files = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            // No I2C module is added, yet the generated files must include the I2C1 master driver,
            // so adding the sensor loads its chosen peripheral.
            host.add("MCP9808");
            return host.generate(out);
        });
        assertTrue(files.containsKey("mcc_generated_files/i2c1_master.c"), files.keySet().toString());
    }

    @Test
    void alertPolarityAndModeAddTheirBits(@TempDir Path out) throws Exception {
        String h = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            host.add("I2C1");
            IModule sensor = host.add("MCP9808");
            // Active-high polarity and interrupt mode each add bits to CONFIG, which must read
            // 0x0003 with nothing else set.
            host.set(sensor, "cmbAlertPolarity=Active High");
            host.set(sensor, "cmbAlertMode=Interrupt");
            return host.generate(out).get("mcc_generated_files/MCP9808Drivers/MCP9808.h");
        });
        assertTrue(h.contains("#define MCP9808_CONFIG 0x0003u"));
    }

    @Test
    void aLimitTypedOnTheScreenIsCheckedWhenLeftAndWrittenInQuarterDegrees(@TempDir Path out) throws Exception {
        String c = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            IModule sensor = host.add("MCP9808");
            host.set(sensor, "ckShutdownMode=enabled");
            host.set(sensor, "ckAlertControl=enabled");
            // 80.25 is a whole number of quarter degrees (80.25 × 4 = 321), so it is accepted and
            // written as 321.
            host.set(sensor, "upperLimitValue=80.25");
            // 10.1 times 4 is 40.4, not a whole number of quarter degrees, so the lower limit gets
            // the format error instead.
            host.set(sensor, "lowerLimitValue=10.1");
            assertEquals("The value must be in (0.25 C) format", host.value(sensor, "lowerLimitError"));
            Map<String, String> files = host.generate(out);
            // Shutdown mode together with alert control gives a CONFIG of 0x0108.
            assertTrue(files.get("mcc_generated_files/MCP9808Drivers/MCP9808.h").contains("#define MCP9808_CONFIG 0x0108u"));
            return files.get("mcc_generated_files/MCP9808Drivers/MCP9808.c");
        });
        assertTrue(c.contains("MCP9808_WriteRegister(MCP9808_REG_UPPER, MCP9808_LIMIT(321));"), c);
    }

    @Test
    void anEmptiedLimitIsNoLongerWritten(@TempDir Path out) throws Exception {
        String c = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            IModule sensor = host.add("MCP9808");
            host.set(sensor, "upperLimitValue=80.25");
            // Clearing the limit to an empty value must drop its write entirely, not keep the
            // earlier 80.25.
            host.set(sensor, "upperLimitValue=");
            return host.generate(out).get("mcc_generated_files/MCP9808Drivers/MCP9808.c");
        });
        assertFalse(c.contains("MCP9808_REG_UPPER, MCP9808_LIMIT("), c);
    }
}
