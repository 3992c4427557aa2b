/*
 * Checks SPI1 on a PIC18F47K42. A clock divider sets SPI1BAUD, the achieved speed and the SCK pin
 * direction in spi1.c. A second test covers the configuration request path. A request map is added
 * to each request collection published under SPI/configuration/config, with the SPI's controller
 * as the requester. The resulting actual speed is then read from the SPI/configurations data, and
 * it must be recomputed when the clock source changes. A private helper does that read.
 */
package com.microchip.mcc.mcu8.modules.spi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.pubSub.configurationRequest.ConfigurationRequests;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SPIJobTest {

    @Test
    void theClockDividerSetsBaudAndSpeed(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule spi = host.add("SPI1");
        assertTrue(spi instanceof SPI);
        host.set(spi, "spiClockDivider=3");
        // FOSC = 1 MHz: 1000000 / (2 * (3 + 1)) = 125 kHz.
        assertEquals("125000.000", host.value(spi, "ActClkSpeed"));
        String c = host.generate(out).get("mcc_generated_files/spi1.c");
        // SPI1BAUD equals the divider value as written, with no offset.
        assertTrue(c.contains("SPI1BAUD = 0x03;") && c.contains("SPI1CON0 = 0x02;"), c);
        // The master drives SCK: its pin (RC3 from SPI1SCKPPS) is an output.
        assertTrue(c.contains("TRISCbits.TRISC3 = 0;"), c);
    }

    @Test
    @SuppressWarnings("unchecked")
    void aNewClockSourceRecomputesTheConfigurationSpeeds() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule spi = host.add("SPI1");
        // A driver asks for a 100 kHz master configuration, as the SPI master driver does.
        Map<String, Map<String, String>> request = new HashMap<>();
        // The inner map is a HashMap copy because Map.of returns an unmodifiable map. This keeps
        // the entry handed to the module modifiable.
        request.put("CONF", new HashMap<>(Map.of("speed", "100", "operation", "MASTER")));
        // The cast in the loop assumes every value under this topic is a ConfigurationRequests.
        // The request is added to each one that is published.
        for (Object requests : host.getProject().getSubscriptionService().getData("SPI/configuration/config").values()) {
            ((ConfigurationRequests<Object>) requests).add(spi.getController(), request);
        }
        // FOSC = 1 MHz: 1000000 / (2 * (4 + 1)) = 100 kHz.
        assertEquals("100.0", publishedSpeed(host, "CONF"));
        // Only the clock source changes here. The request is not added again, so the new speed
        // must come from the module recomputing the stored request.
        host.set(spi, "clockSourceSelection=MFINTOSC");
        // MFINTOSC = 500 kHz: the nearest is 500000 / (2 * (2 + 1)) = 83.333 kHz.
        assertEquals("83.333", publishedSpeed(host, "CONF"));
    }

    @SuppressWarnings("unchecked")
    private static String publishedSpeed(Host host, String configuration) {
        for (Object data : host.getProject().getSubscriptionService().getData("SPI/configurations").values()) {
            if (data instanceof Map) {
                return ((Map<String, Map<String, String>>) data).get(configuration).get("actualSpeed");
            }
        }
        return null;
    }
}
