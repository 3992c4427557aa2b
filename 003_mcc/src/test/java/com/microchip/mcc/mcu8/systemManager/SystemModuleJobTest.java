package com.microchip.mcc.mcu8.systemManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;
import com.microchip.mcc.mcu8.common.GenericSubscriber;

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
        Map<String, String> heard = new HashMap<>();
        GenericSubscriber subscriber = new GenericSubscriber(system.getController());
        subscriber.setStringSubscriber((publisher, topic, value) -> heard.put(topic, value));
        subscriber.subscribeForTopics(List.of("INTERNAL_OSC/FOSC"));

        host.set(osc, "HFFRQ=64_MHz");
        host.set(osc, "NDIV=1");
        Map<String, String> files = host.generate(out);

        assertEquals("64000000", heard.get("INTERNAL_OSC/FOSC"));
        assertTrue(files.get("mcc_generated_files/device_config.h").contains("#define _XTAL_FREQ 64000000"));
        assertTrue(files.get("mcc_generated_files/device_config.c").contains("#pragma config RSTOSC = HFINTOSC_64MHZ"));
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("OSCFRQ = 0x08;"));
    }

    @Test
    void theSoftwarePllMultipliesTheInternalClockByFour(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1825");
        IModule osc = host.find("INTERNAL OSCILLATOR");
        host.set(osc, "IRCF=8MHz_HF");
        host.set(osc, "SPLLEN=enabled");

        assertEquals("32000000", host.value(osc, "CurrentSystemClockInHz"));
        assertEquals("INTOSC", host.value(host.find("System Module"), "FOSC"));
    }

    @Test
    void aWatchdogPostscalerGivesItsPeriodAndItsInitialiser(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1825");
        IModule wdt = host.find("WDT");
        host.set(wdt, "WDTPS=1:1024");

        assertEquals("0.03303", host.value(wdt, "wdtPeriod"));
        assertTrue(host.generate(out).get("mcc_generated_files/mcc.c").contains("WDTCON = 0x0A;"));
    }
}
