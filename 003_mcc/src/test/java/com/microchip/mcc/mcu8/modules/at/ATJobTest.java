/*
 * Checks the AT module of a PIC16F1619. Maximum phase and expected pulses must give the resolution
 * and its register value, and the initializer and interrupt routine must be declared and called.
 * Turning off capture/compare 1 must disable only that unit's mode control on the screen.
 */
package com.microchip.mcc.mcu8.modules.at;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ATJobTest {

    @Test
    void theExpectedPulsesDivideTheMaximumPhaseIntoTheResolution(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule at = host.add("AT");
        assertTrue(at instanceof AT);
        host.set(at, "urlmaxPhaseValueCount=360");
        host.set(at, "urlexpectedCount=4");
        // 360 divided by 4 pulses gives 90.
        assertEquals("90", host.value(at, "urlresolutionCount"));
        String c = host.generate(out).get("mcc_generated_files/at.c");
        // The resolution register holds the count minus one.
        assertTrue(c.contains("AT1RESL = 0x59;"), c);
    }

    @Test
    void theInitialiserAndTheRoutineTheProjectCallsAreDefined(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule at = host.add("AT");
        host.set(at, "ATI.enable=enabled");
        Map<String, String> files = host.generate(out);
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("AT_Initialize();"));
        // Enabling the AT interrupt adds a call to AT_ISR in the interrupt routine. at.c must then
        // define that routine.
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("AT_ISR();"));
        String c = files.get("mcc_generated_files/at.c");
        assertTrue(c.contains("void AT_Initialize(void)") && c.contains("void AT_ISR(void)"), c);
    }

    @Test
    void theGeneralControlsStayUsableWhileCaptureCompare1IsOff() throws Exception {
        Host host = Host.open("PIC16F1619");
        IModule at = host.add("AT");
        // Only capture/compare 1 is turned off. The screen fields are read straight from the
        // viewer.
        host.set(at, "ATCC1EN=disabled");
        ATViewer screen = (ATViewer) at.getViewer();
        assertFalse(screen.cmbATMode.isDisabled() || screen.enableAT.isDisabled());
        assertTrue(screen.cmbCapCmp1ModeSelect.isDisabled());
    }
}
