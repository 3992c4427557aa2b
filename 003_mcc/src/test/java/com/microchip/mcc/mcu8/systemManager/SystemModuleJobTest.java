/*
 * Covers the system module group through the host. The oscillator's clock choice must feed the
 * config bits, the generated files and subscribers. The tests also cover the software PLL, the
 * watchdog postscaler and the DMA and CPU priority arbiter. The last ones cover the windowed
 * watchdog screen with its refused option, and the MCLR alert tied to low-voltage programming.
 * Each test opens a fresh host and reads results back through value or from the generated files.
 */
package com.microchip.mcc.mcu8.systemManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.mcu8.common.GenericSubscriber;
import com.microchip.mcc.mcu8.systemManager.wwdt.WWDTViewer;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemModuleJobTest {

    @Test
    void theChosenClockReachesTheConfigBitsTheFilesAndTheSubscribers(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule system = host.add("System Module");
        IModule osc = host.find("INTERNAL OSCILLATOR");
        // The subscriber puts each topic and value it hears into this map, so the published FOSC
        // can be checked after the settings change.
        Map<String, String> heard = new HashMap<>();
        GenericSubscriber subscriber = new GenericSubscriber(system.getController());
        subscriber.setStringSubscriber((publisher, topic, value) -> heard.put(topic, value));
        subscriber.subscribeForTopics(List.of("INTERNAL_OSC/FOSC"));

        // A 64 MHz HFINTOSC with a divider of 1 gives a system clock of 64000000, expected both as
        // the published topic value and as _XTAL_FREQ.
        host.set(osc, "HFFRQ=64_MHz");
        host.set(osc, "NDIV=1");
        Map<String, String> files = host.generate(out);

        assertEquals("64000000", heard.get("INTERNAL_OSC/FOSC"));
        assertTrue(files.get("mcc_generated_files/device_config.h").contains("#define _XTAL_FREQ 64000000"));
        assertTrue(files.get("mcc_generated_files/device_config.c").contains("#pragma config RSTOSC = HFINTOSC_64MHZ"));
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("OSCFRQ = 0x08;"));
        assertTrue(files.get("mcc_generated_files/mcc.h").contains("#define WWDT_WDTCCS_VALUE 112"));
    }

    @Test
    void theSoftwarePllMultipliesTheInternalClockByFour(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1825");
        IModule osc = host.find("INTERNAL OSCILLATOR");
        host.set(osc, "IRCF=8MHz_HF");
        host.set(osc, "SPLLEN=enabled");

        // 8 MHz times the PLL's 4 gives 32000000, while the FOSC config setting stays INTOSC.
        assertEquals("32000000", host.value(osc, "CurrentSystemClockInHz"));
        assertEquals("INTOSC", host.value(host.find("System Module"), "FOSC"));
    }

    @Test
    void aWatchdogPostscalerGivesItsPeriodAndItsInitialiser(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1825");
        IModule wdt = host.find("WDT");
        host.set(wdt, "WDTPS=1:1024");

        // The one postscaler choice sets both the computed period and the WDTCON value written in
        // mcc.c.
        assertEquals("0.03303", host.value(wdt, "wdtPeriod"));
        assertTrue(host.generate(out).get("mcc_generated_files/mcc.c").contains("WDTCON = 0x0A;"));
    }

    @Test
    void theArbiterWritesThePrioritiesOfAnEnabledDmaChannelWhateverItsOtherColumns(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        host.add("DMA Manager");
        IModule dma1 = host.find("DMA1");
        host.set(dma1, "DMACON0.EN=enabled");
        host.set(host.find("System Module"), "DMA1PR=5");
        // Another column of the channel reaches the system module too; it leaves the channel enabled.
        host.set(dma1, "DMACON1.SMODE=incremented");

        // The lock call must appear with its four-space indent, and the three priorities the test
        // does not set are expected as 0, 1 and 4, next to the channel's own 5.
        String c = host.generate(out).get("mcc_generated_files/mcc.c");
        assertTrue(c.contains("    SYSTEM_ArbiterLock();"), c);
        assertTrue(c.contains("ISRPR = 0x00;") && c.contains("MAINPR = 0x01;") && c.contains("SCANPR = 0x04;"), c);
        assertTrue(c.contains("DMA1PR = 0x05;"), c);
    }

    @Test
    void aChangedArbiterPriorityRefreshesTheArbiter() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule arbiter = host.find("CPU");
        host.set(arbiter, "ISRPR=3");
        // The first change shows as a key built from the setting's name and value; a second,
        // different setting turns the key into changed.
        assertEquals("ISRPR_3", host.value(arbiter, "refreshKey"));
        host.set(arbiter, "MAINPR=2");
        assertEquals("changed", host.value(arbiter, "refreshKey"));
    }

    @Test
    void theWatchdogScreenFollowsTheConfigBitAndAPostscalerOutsideTheOptionsIsRefused() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule wwdt = host.add("WWDT");
        host.set(wwdt, "WDTE=ON");
        WWDTViewer screen = (WWDTViewer) wwdt.getViewer();
        // tpClock follows WDTE: it is enabled while WDTE is ON and disabled once WDTE is OFF.
        assertFalse(screen.tpClock.isDisable());
        host.set(wwdt, "WDTE=OFF");
        assertTrue(screen.tpClock.isDisable());

        // WDTCPS_99 is not one of the options, so set throws with a message naming WDTCPS_31, and
        // the stored value stays WDTCPS_31.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> host.set(wwdt, "WDTCPS=WDTCPS_99"));
        assertTrue(refused.getMessage().contains("WDTCPS_31"), refused.getMessage());
        assertEquals("WDTCPS_31", host.value(wwdt, "WDTCPS"));
    }

    @Test
    void theOscillatorsNoteOnTheMclrPinGoesWithLowVoltageProgramming() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule osc = host.find("INTERNAL OSCILLATOR");
        // The alert is there on a fresh host with nothing set, and it goes away once LVP is OFF.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("MCLR pin cannot be disabled")));
        host.set(osc, "LVP=OFF");
        assertFalse(host.alerts().stream().anyMatch(a -> a.contains("MCLR pin cannot be disabled")), host.alerts().toString());
    }
}
