package com.microchip.mcc.boardsupportlibrary;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in module routes the board's ICSP, crystal and serial pins to the device pins of those functions. */
class PlugInModuleJobTest {

    @Test
    void theExplorerReachesTheDebuggerTheSecondaryOscillatorAndTheRemappableUartPins(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC24FJ256GA705");
        IModule board = host.add("Explorer16_32_v6.3");
        host.set(board, "INTERNAL OSCILLATOR:SOSCEN=enabled");

        Map<String, String> files = host.generate(out);
        // Only the two UART1 parts share their pins: no switch or LCD line sits on the UART pins.
        String alerts = host.alerts().toString();
        assertFalse(alerts.contains("not connected") || alerts.contains("Switch_S6:") || alerts.contains("CharLCD:"), alerts);
        for (String file : new String[] {"rs232.c", "serial.c"}) {
            assertTrue(files.get("mcc_generated_files/" + file).contains("_U1RXR = 12;"));
            assertTrue(files.get("mcc_generated_files/" + file).contains("_RP11R = 3;"));
        }
        // The debugger moved to a pair the board does not wire warns again.
        host.set(host.add("ICD"), "ICS=PGx2");
        assertTrue(host.alerts().toString().contains("ICD Pin 'PGC' not connected"));
    }
}
