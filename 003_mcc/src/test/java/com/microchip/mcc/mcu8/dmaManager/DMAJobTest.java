package com.microchip.mcc.mcu8.dmaManager;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DMAJobTest {

    @Test
    void anEnabledChannelIsSelectedInTheTableAndGetsItsDriver(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule dma = host.add("DMA Manager");
        IModule dma1 = host.find("DMA1");
        host.set(dma1, "DMACON0.EN=enabled");
        host.set(dma1, "DMASCNTI.enable=enabled");
        Map<String, String> files = host.generate(out);

        assertTrue(host.value(dma, "dmaTable").contains("\"text\":\"DMA1\",\"value\":\"true\""));
        String c = files.get("mcc_generated_files/dma1.c");
        assertTrue(c.contains("DMA1CON0 = 0x80;"));
        assertTrue(c.contains("PIE2bits.DMA1SCNTIE = 1;"));
        assertFalse(files.containsKey("mcc_generated_files/dma2.c"));
        assertTrue(files.get("mcc_generated_files/mcc.c").contains("DMA1_Initialize();"));
        assertTrue(files.get("mcc_generated_files/interrupt_manager.c").contains("DMA1_DMASCNTI_ISR();"));
    }
}
