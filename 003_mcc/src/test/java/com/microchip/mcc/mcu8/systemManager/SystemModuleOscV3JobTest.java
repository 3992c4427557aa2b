package com.microchip.mcc.mcu8.systemManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemModuleOscV3JobTest {

    @Test
    void theFiveTimesPllOfAnHsCrystalGoesThroughItsPrescaler(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F97J60");
        IModule osc = host.find("INTERNAL OSCILLATOR");
        host.set(host.find("System Module"), "FOSC=HSPLL");
        host.set(osc, "ExternalClock=25000000");
        host.set(osc, "PLLEN=enabled");
        Map<String, String> files = host.generate(out);

        // 41666666.6667 is 25000000 times 5 divided by 3, shown with four decimals.
        assertEquals("41666666.6667", host.value(osc, "CurrentSystemClockInHz"));
        assertTrue(files.get("mcc_generated_files/device_config.c").contains("#pragma config FOSC = HSPLL"));
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("OSCTUNE = 0x40;"));

        // Selecting INTOSC leaves 31000 Hz and turns PLLEN back to disabled, although PLLEN was
        // enabled above.
        host.set(osc, "SCS=INTOSC");
        assertEquals("31000", host.value(osc, "CurrentSystemClockInHz"));
        assertEquals("disabled", host.value(osc, "PLLEN"));
    }

    @Test
    void theHfInternalOscillatorIsPublishedWithItsClock() throws Exception {
        Host host = Host.open("PIC18F97J60");
        IModule osc = host.find("INTERNAL OSCILLATOR");

        assertEquals("16000000", host.value(osc, "HFIntOscClockInHz"));
        assertEquals("31000", host.value(osc, "LFIntOscClockInHz"));
    }
}
