package com.microchip.mcc.mcu8.modules.at;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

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
        assertEquals("90", host.value(at, "urlresolutionCount"));
        String c = host.generate(out).get("mcc_generated_files/at.c");
        // The resolution register holds the count minus one.
        assertTrue(c.contains("AT1RESL = 0x59;"), c);
    }
}
