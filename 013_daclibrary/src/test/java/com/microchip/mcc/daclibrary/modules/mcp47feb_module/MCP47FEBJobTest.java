/*
 * Drives the MCP47FEBxx DAC module through a Host, running each test body inside onFx and checking
 * the returned C text or alert list on the test thread. An assertion that fails inside a job
 * completes that job's future with the error, so it surfaces from onFx as a test failure.
 */
package com.microchip.mcc.daclibrary.modules.mcp47feb_module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The I2C driver screens are built on the JavaFX thread, so the jobs run there (with a display). */
class MCP47FEBJobTest {

    @BeforeAll
    static void screens() {
        // Platform.startup throws IllegalStateException when the toolkit is already running, for
        // example after another class in the same JVM started it. Ignoring that case lets each
        // class ask while the toolkit starts only once.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException started) {
        }
    }

    /**
     * Posts the job with Platform.runLater and blocks for up to 60 seconds. A failure comes back
     * wrapped in ExecutionException, and a hang ends in TimeoutException.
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
    void aTwoChannelDacOnI2cSimpleWritesBothChannels(@TempDir Path out) throws Exception {
        String c = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            host.add("I2C1");
            host.add("I2CSIMPLE");
            IModule dac = host.add("MCP47FEBxx");
            host.set(dac, "cboDevice=MCP47FEB22");
            // MCP47FEB22 has two channels, so the channel 1 volatile value 0x3FF is written to the
            // DAC1 register.
            host.set(dac, "txtCh1VolatileDac=0x3FF");
            // No alert starts with the module name, meaning the configuration was accepted.
            assertFalse(host.alerts().stream().anyMatch(a -> a.startsWith("MCP47FEBxx")));
            return host.generate(out).get("mcc_generated_files/MCP47FEBxx/MCP47FEBxx.c");
        });
        assertTrue(c.contains("MCP47FEB_WriteRegister(MCP47FEB_REG_DAC1, 0x3FF);"));
        assertTrue(c.contains("#include \"../drivers/i2c_simple_master.h\""));
    }

    @Test
    void theDacLoadsTheI2cPeripheralItSelects(@TempDir Path out) throws Exception {
        Map<String, String> files = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            // I2C1 is never added here, so the i2c1_master.c file has to come from the DAC's own
            // selection.
            host.add("MCP47FEBxx");
            return host.generate(out);
        });
        assertTrue(files.containsKey("mcc_generated_files/i2c1_master.c"), files.keySet().toString());
    }

    @Test
    void theMissingI2cDriverIsNamedAfterTheDeviceFamily() throws Exception {
        List<String> pic18 = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            IModule dac = host.add("MCP47FEBxx");
            // I2C1 is unloaded after the DAC is in, then a setting change prompts the DAC to
            // report the missing driver. PIC18 names I2CSIMPLE, while PIC24 names I2C1 and also
            // mentions the FCY define.
            host.getProject().getModuleService().unloadModule(host.find("I2C1"));
            host.set(dac, "txtI2cAddress=0x61");
            return host.alerts();
        });
        assertTrue(pic18.stream().anyMatch(a -> a.contains("I2CSIMPLE is not loaded or does not include I2C1 module!")));

        List<String> pic24 = onFx(() -> {
            Host host = Host.open("PIC24FJ256GA705");
            IModule dac = host.add("MCP47FEBxx");
            host.getProject().getModuleService().unloadModule(host.find("I2C1"));
            host.set(dac, "txtI2cAddress=0x61");
            return host.alerts();
        });
        assertTrue(pic24.stream().anyMatch(a -> a.contains("I2C1 not loaded!")));
        assertTrue(pic24.stream().anyMatch(a -> a.contains("FCY define")));
    }

    @Test
    void aDacValueTypedOnTheScreenIsCheckedAgainstTheChosenDevicesResolution() throws Exception {
        List<String> alerts = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            IModule dac = host.add("MCP47FEBxx");
            host.set(dac, "cboDevice=MCP47FEB02");
            host.set(dac, "txtCh0VolatileDac=0x1FF");
            // MCP47FEB02 resolves 8 bits, so its maximum is 255 and 0x1FF (511) is out of range.
            assertEquals("8", host.value(dac, "dacResolution"));
            return host.alerts();
        });
        assertTrue(alerts.stream().anyMatch(a -> a.contains("Volatile DAC Ch0: Invalid DAC value")), alerts.toString());
    }

    @Test
    void aDacValueBeyondSixteenHexDigitsIsReportedInvalid() throws Exception {
        List<String> alerts = onFx(() -> {
            Host host = Host.open("PIC18F47K42");
            IModule dac = host.add("MCP47FEBxx");
            // 0x1FFFFFFFFFFFFFFFF has 17 hex digits, more than a 64-bit long holds. The test
            // expects the same invalid-value alert here, not an exception out of host.set.
            host.set(dac, "txtCh0VolatileDac=0x1FFFFFFFFFFFFFFFF");
            return host.alerts();
        });
        assertTrue(alerts.stream().anyMatch(a -> a.contains("Volatile DAC Ch0: Invalid DAC value")), alerts.toString());
    }
}
