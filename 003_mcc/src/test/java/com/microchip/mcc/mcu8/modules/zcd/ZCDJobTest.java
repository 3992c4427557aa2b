/*
 * Turns on the ZCDINTP setting and the ZCDI interrupt of the ZCD module, then checks the ZCDCON
 * value, the interrupt enable and the ISR in zcd.c, and that the module reads as enabled.
 */
package com.microchip.mcc.mcu8.modules.zcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZCDJobTest {

    @Test
    void theEdgeInterruptsAndTheInterruptGoIntoTheDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule zcd = host.add("ZCD");
        assertTrue(zcd instanceof ZCD);
        host.set(zcd, "ZCDINTP=enabled");
        host.set(zcd, "ZCDI.enable=enabled");
        String c = host.generate(out).get("mcc_generated_files/zcd.c");
        assertTrue(c.contains("ZCDCON = 0x82;"), c);
        assertTrue(c.contains("PIE2bits.ZCDIE = 1;") && c.contains("void ZCD_ISR(void)"), c);
        // ZCDEN is not set by the test; it is expected to read enabled once the module is in the
        // project.
        assertEquals("enabled", host.value(zcd, "ZCDEN"));
    }
}
