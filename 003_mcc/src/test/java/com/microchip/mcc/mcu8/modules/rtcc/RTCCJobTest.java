/*
 * Checks the RTCC on a PIC18F97J94. The clock source and prescaler must give the half-second
 * divider split into an integer part and a fraction, whichever of the two is set first. The driver
 * must write the divider into RTCCON2H and RTCCON2L, and enabling RTCOE must add its bit write. A
 * third test checks that a stored start time shows up in the viewer's date field.
 */
package com.microchip.mcc.mcu8.modules.rtcc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RTCCJobTest {

    @Test
    void theClockSourceAndPrescalerGiveTheHalfSecondDivider(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F97J94");
        IModule rtcc = host.add("RTCC");
        assertTrue(rtcc instanceof RTCC);
        // The prescaler comes before the clock source in this test and after it in the next one,
        // and both expect 967 and 24. The divider must therefore be recomputed on either change.
        host.set(rtcc, "PS=1:16");
        host.set(rtcc, "RTCLK=LPRC");
        // 31000 Hz / (2 * 16) - 1 = 967.75: DIV 967, FDIV 0.75 * 32 = 24.
        assertEquals("967", host.value(rtcc, "DIV"));
        assertEquals("24", host.value(rtcc, "FDIV"));
        // The time string uses hyphens within both the date and the time parts, in the order
        // year-month-day hour-minute-second.
        host.set(rtcc, "RTCCTime=2024-03-15 10-20-30");
        String c = host.generate(out).get("mcc_generated_files/rtcc.c");
        assertTrue(c.contains("RTCPWC = 0x04;") && c.contains("RTCVALL = 0x24;"), c);
    }

    @Test
    void aPrescalerAfterTheClockSourceStillGivesTheDividerAndTheDriverWritesIt(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F97J94");
        IModule rtcc = host.add("RTCC");
        host.set(rtcc, "RTCLK=LPRC");
        host.set(rtcc, "PS=1:16");
        host.set(rtcc, "RTCOE=enabled");
        assertEquals("967", host.value(rtcc, "DIV"));
        assertEquals("24", host.value(rtcc, "FDIV"));
        String c = host.generate(out).get("mcc_generated_files/rtcc.c");
        // 0x3C7 is 967, the DIV value, written whole in one assignment even though it is wider
        // than eight bits.
        assertTrue(c.contains("RTCCON2H = 0x3C7;") && c.contains("RTCCON2L = 0x38;"), c);
        // Enabling the RTCC output also adds a bit write to RTCCFG on top of the register setup.
        assertTrue(c.contains("RTCCFGbits.RTCOE = 1;"), c);
    }

    @Test
    void theScreenShowsTheStoredDateAndTime() throws Exception {
        Host host = Host.open("PIC18F97J94");
        IModule rtcc = host.add("RTCC");
        host.set(rtcc, "RTCCTime=2024-03-15 10-20-30");
        // The viewer is cast to RTCCViewer, and its date field is read directly. The stored string
        // must round-trip to the same date and time.
        assertEquals(LocalDateTime.of(2024, 3, 15, 10, 20, 30), ((RTCCViewer) rtcc.getViewer()).rtccDateField.getLocalDateTime());
    }
}
