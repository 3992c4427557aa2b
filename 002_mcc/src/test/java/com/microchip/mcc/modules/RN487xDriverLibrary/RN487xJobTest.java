/*
 * Checks the driver module on a PIC18F47K42 host. Turning on reboot support must pull in the
 * read-message API, generate the example, and tie the driver to a Foundation Services UART entry.
 * A UART dependency that cannot load must raise only the UART warning.
 */
package com.microchip.mcc.modules.RN487xDriverLibrary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RN487xJobTest {

    @Test
    void rebootSupportBringsTheReadMessageApiIntoTheDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule rn = host.add("RN487xDriverLibrary");

        // Setting reboot to true runs the on-set handler that ticks boolSupportReadMessage, which
        // is asserted next.
        host.set(rn, "boolSupportReboot=true");
        host.set(rn, "comboSelectExample=exampleBasicDataExchange");
        assertEquals("true", host.value(rn, "boolSupportReadMessage"));
        Map<String, String> files = host.generate(out);

        String h = files.get("mcc_generated_files/rn487x/rn487x.h");
        assertTrue(h.contains("bool RN487X_RebootCmd(void);"));
        assertTrue(h.contains("uint8_t RN487X_ReadMessage(char *buffer, uint8_t size);"));
        // Set-name support was never turned on, so its API stays out of the header.
        assertFalse(h.contains("RN487X_SetName"));
        assertTrue(files.containsKey("mcc_generated_files/examples/rn487x_example.c"));

        // The driver's configuration gets a UART of the Foundation Services uart[] table.
        assertTrue(files.get("mcc_generated_files/rn487x/rn487x_interface.c").contains("uart[RN487X_UART].Write(data);"));
        assertTrue(files.get("mcc_generated_files/drivers/uart.c").contains("UART1_Write"));
        assertTrue(files.get("mcc_generated_files/drivers/uart.h").contains("RN487X_UART"));
        assertFalse(host.alerts().toString().contains("Please add a configuration"));
    }

    @Test
    void aDependencyThatDoesNotLoadIsWarnedOf() throws Exception {
        Host host = Host.open("PIC18F47K42");
        // The Foundation Services UART has published its interface as the project opened, but
        // cannot be loaded.
        for (IModule module : host.offered()) {
            // Matches the class name by suffix. With the offered UART driver removed, the
            // dependency load cannot bring it in while DELAY still loads, so only one warning is
            // expected.
            if (module.getClass().getName().endsWith("softwaredriver.UART.UART")) {
                host.getProject().getModuleService().removeModule(module);
            }
        }
        host.add("RN487xDriverLibrary");
        String alerts = host.alerts().toString();
        assertTrue(alerts.contains("Load the Foundation Services UART"));
        assertFalse(alerts.contains("Load the Foundation Services DELAY"));
    }
}
