/*
 * Checks that DMA1 on a PIC18F26K83 joins its separate address and size bytes into single literals
 * in dma1.c.
 */
package com.microchip.mcc.mcu8.modules.dma;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DMAJobTest {

    @Test
    void theAddressBytesJoinIntoOneLiteral(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F26K83");
        IModule dma = host.add("DMA1");
        assertTrue(dma instanceof DMA);
        host.set(dma, "DMASSAH=32");
        host.set(dma, "DMASSZL=16");
        host.set(dma, "DMASIRQ=31");
        String c = host.generate(out).get("mcc_generated_files/dma1.c");
        // DMASSAH 32 is 0x20 in bits 8 to 15, giving 0x002000; DMASSZL 16 gives 0x0010 and DMASIRQ
        // 31 gives 0x1F.
        assertTrue(c.contains("DMA1SSA = 0x002000;") && c.contains("DMA1SSZ = 0x0010;") && c.contains("DMA1SIRQ = 0x1F;"), c);
    }
}
