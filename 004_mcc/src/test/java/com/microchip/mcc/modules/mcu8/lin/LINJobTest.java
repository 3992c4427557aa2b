/*
 * Drives the LIN Master and LIN Slave modules through Host on one 8-bit device. It checks the
 * generated driver text and the alerts Host reports. Each test opens a fresh Host, adds a module
 * and changes settings with set. It then reads alerts or calls generate, whose map is keyed by the
 * generated file's path. Settings are written as name=value, with a bracketed index for a table
 * row and a module prefix before a colon for a setting of the timer the master relies on.
 */
package com.microchip.mcc.modules.mcu8.lin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.modules.mcu8.lin.resources.Types;
import com.microchip.mcc.modules.mcu8.lin.slave.LINController;
import com.microchip.mcc.modules.mcu8.lin.slave.Signal;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LINJobTest {

    @Test
    void theMasterLoadsTimerAndUartAndItsScheduleAndChecksumReachTheDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule lin = host.add("LIN Master");
        // Adding the master alone is expected to pull UART1 into the project's loaded modules,
        // which is why lin_master.c below can call UART1_Write.
        assertTrue(host.getProject().getModuleService().getLoadedModules().stream().anyMatch(m -> m.getName().equals("UART1")));

        host.set(lin, "checksumSetting=Enhanced");
        host.set(lin, "data[0].signal=DOOR");
        host.set(lin, "data[2].timeout=50");
        Map<String, String> files = host.generate(out);

        assertTrue(files.get("mcc_generated_files/LINDrivers/lin_master.h").contains("#define LIN_CHECKSUM_TYPE       LIN_ENHANCED_CHECKSUM"));
        String app = files.get("mcc_generated_files/LINDrivers/lin_app.c");
        // The data[0] row takes the name DOOR in its name and data-array fields, and the data[2]
        // row shows the timeout 50 in its fourth field.
        assertTrue(app.contains("{DOOR, TRANSMIT, 1, 0, 100, DOOR_Data}"));
        assertTrue(app.contains("{LFRX, RECEIVE, 8, 50, 0, LFRX_Data}"));
        assertTrue(app.contains("TMR0_SetInterruptHandler(LIN_timerHandler);"));
        assertTrue(files.get("mcc_generated_files/LINDrivers/lin_master.c").contains("UART1_Write(LIN_SYNC_BYTE);"));
    }

    @Test
    void theScheduleTimingNeedsA1msTimerTick() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule lin = host.add("LIN Master");
        // At the default timer period no 1 ms alert is expected; the whole alert list is the
        // failure message, so a failure shows what was reported instead.
        assertFalse(host.alerts().stream().anyMatch(a -> a.contains("Configure TMR0 for 1 ms")), host.alerts().toString());

        host.set(lin, "TMR0:requestedPeriod=0.0005");
        host.set(lin, "checksumSetting=Enhanced");
        // 0.0005 s is 0.5 ms, not the 1 ms tick the schedule needs, so the alert is expected, and
        // the checksum change made after the timer change must not clear it.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Configure TMR0 for 1 ms")));
    }

    @Test
    void aSignalAddedToTheSlaveIsAnsweredWithTheClassicChecksum(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule lin = host.add("LIN Slave");
        ((LINController) lin.getController()).addSignal(new Signal("SPEED", "0x10", Types.TRANSMIT, 2));
        // The added signal is expected at row index 3 of data, and the length 2 it was built with
        // is replaced by 4 there, as the generated row shows.
        host.set(lin, "data[3].length=4");
        Map<String, String> files = host.generate(out);

        assertTrue(files.get("mcc_generated_files/LINDrivers/lin_app.c").contains("{SPEED, TRANSMIT, 4, SPEED_Data}"));
        assertTrue(files.get("mcc_generated_files/LINDrivers/lin_app.h").contains("SPEED = 0x10"));
        // No checksum is set on the slave, so the classic checksum is the expected default.
        assertTrue(files.get("mcc_generated_files/LINDrivers/lin_slave.h").contains("#define LIN_CHECKSUM_TYPE       LIN_CLASSIC_CHECKSUM"));
    }

    @Test
    void theTimerTickAlertFollowsAChangeOfTheTimerAlone() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule lin = host.add("LIN Master");
        host.set(lin, "TMR0:requestedPeriod=0.0005");
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Configure TMR0 for 1 ms")));
        host.set(lin, "TMR0:requestedPeriod=0.001");
        // Setting the period back to 0.001 s with no other change must clear the alert.
        assertFalse(host.alerts().stream().anyMatch(a -> a.contains("Configure TMR0 for 1 ms")), host.alerts().toString());
    }
}
