/*
 * Checks the SR latch on a PIC16F1939. A clock divider and the comparator 1 set input must produce
 * the SRCON0 and SRCON1 writes in srlatch.c. Because no comparator module is added, the host must
 * also raise an alert that CMP1 needs to be loaded.
 */
package com.microchip.mcc.mcu8.modules.srlatch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SRLatchJobTest {

    @Test
    void aComparatorSetInputNeedsTheComparator(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC16F1939");
        IModule sr = host.add("SRLATCH");
        assertTrue(sr instanceof SRLatch);
        host.set(sr, "SRCLK=1:16");
        // Enabling the comparator set input creates the dependency on CMP1, which this host does
        // not have.
        host.set(sr, "SRSC1E=enabled");
        String c = host.generate(out).get("mcc_generated_files/srlatch.c");
        assertTrue(c.contains("SRCON0 = 0xA0;") && c.contains("SRCON1 = 0x10;"), c);
        // The alert text must contain the whole sentence, including its final period.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("The CMP1 module needs to be loaded.")), host.alerts().toString());
    }
}
