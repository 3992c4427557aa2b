/*
 * Checks the 8-bit RTCC on a PIC16F19197. A start time is stored as BCD year digits and as BCD
 * register values in rtcc.c, with the weekday worked out from the date. Enabling the alarm must
 * place the alarm date field inside the alarm pane. A month change that would leave an invalid day
 * must be refused, keeping the earlier month.
 */
package com.microchip.mcc.mcu8.modules.rtcc_8bit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RTCCJobTest {

    @Test
    void theStartTimeIsWrittenAsBcd(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F19197");
        IModule rtcc = host.add("RTCC");
        assertTrue(rtcc instanceof RTCC);
        host.set(rtcc, "RTCCTime=2024-03-15 10-20-30");
        assertEquals("2", host.value(rtcc, "YEARH"));
        // The two-digit year 24 is split into its decimal digits, 2 for the high nibble and 4 for
        // the low one.
        assertEquals("4", host.value(rtcc, "YEARL"));
        String c = host.generate(out).get("mcc_generated_files/rtcc.c");
        // YEAR 0x24 and DAY 0x15 are BCD forms of the decimal year and day. WEEKDAY is never set,
        // so it must come from the date.
        assertTrue(c.contains("YEAR = 0x24;") && c.contains("DAY = 0x15;") && c.contains("WEEKDAY = 0x5;"), c);
    }

    @Test
    void theAlarmTimeFieldSitsInTheAlarmPaneNotOnTheClockSource() throws Exception {
        Host host = Host.open("PIC16F19197");
        IModule rtcc = host.add("RTCC");
        host.set(rtcc, "ALRMEN=enabled");
        RTCCViewer screen = (RTCCViewer) rtcc.getViewer();
        // assertSame compares identity, so the field must sit directly in the pane's content node,
        // not in a copy.
        assertSame(screen.alarmPane.getContent(), screen.alarmDateField.getParent());
        assertNotSame(screen.cmbClockSource.getParent(), screen.alarmDateField.getParent());
    }

    @Test
    void aMonthThatLacksTheDayIsRefused(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F19197");
        IModule rtcc = host.add("RTCC");
        host.set(rtcc, "RTCCTime=2024-01-31 10-20-30");
        // Only the low month digit is set. Together with the existing day 31 it would form an
        // invalid date.
        host.set(rtcc, "MONTHL=2");
        // February has no 31st, so the month stays January.
        String c = host.generate(out).get("mcc_generated_files/rtcc.c");
        // DAY 0x31 is day 31 in BCD, kept unchanged along with the month.
        assertTrue(c.contains("MONTH = 0x1;") && c.contains("DAY = 0x31;"), c);
    }
}
