/*
 * Checks three things about the TMR2 module through the host. A period in seconds becomes the T2PR
 * value in tmr2.c. A period too long for the timer raises an alert. Choosing the one-shot mode
 * puts its start/reset combo on a grid row of its own in the viewer.
 */
package com.microchip.mcc.mcu8.modules.tmr2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import javafx.scene.control.Control;
import javafx.scene.layout.GridPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TMR2JobTest {

    @Test
    void aTimerPeriodSetsThePeriodRegister(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr2 = host.add("TMR2");
        assertTrue(tmr2 instanceof TMR2);
        host.set(tmr2, "timerPeriod=0.00005");
        // HFINTOSC = 4 MHz: 50 us is 200 counts, so T2PR = 199.
        String c = host.generate(out).get("mcc_generated_files/tmr2.c");
        // T2PR holds one less than the count, so 199 appears as 0xC7.
        assertTrue(c.contains("T2PR = 0xC7;"), c);
    }

    @Test
    void aPeriodAboveTheRangeIsReported() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr2 = host.add("TMR2");
        // The alert gives 64 us as the limit, which is 256 counts at 4 MHz; 100 us would need 400
        // counts.
        host.set(tmr2, "timerPeriod=0.0001");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("exceeds maximum possible: 64 us")), host.alerts().toString());
    }

    @Test
    void theStartResetOptionOfTheModeHasARowOfItsOwn() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tmr2 = host.add("TMR2");
        host.set(tmr2, "hltMode=One shot");
        TMR2Viewer screen = (TMR2Viewer) tmr2.getViewer();
        // The viewer puts the combo of the mode in row 3; no other control shares that row.
        assertEquals(3, GridPane.getRowIndex(screen.cmbStartResetOptionOneShot));
        // Nodes that are not Controls, or that have no column index, are filtered out first, so
        // only placed controls in row 3 must be the combo.
        assertTrue(screen.gpHLTMode.getChildren().stream()
                .filter(n -> n instanceof Control && GridPane.getColumnIndex(n) != null && GridPane.getRowIndex(n) == 3)
                .allMatch(n -> n == screen.cmbStartResetOptionOneShot));
    }
}
