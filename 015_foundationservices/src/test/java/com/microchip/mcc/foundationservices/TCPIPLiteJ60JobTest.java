/*
 * Runs TCP/IP Lite on a PIC18F97J60 in one test that generates twice with the same host. The first
 * run uses the default MAC over the SPI master and SPI1. The second uses the on-chip Ethernet
 * driver with DHCP off and a fixed address. Each run writes into its own subfolder.
 */
package com.microchip.mcc.foundationservices;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TCP/IP Lite of 005 on PIC18F97J60: here, where the SPI master it loads is on the class path. Needs a display. */
class TCPIPLiteJ60JobTest {

    @Test
    void theMacRunsOnMssp1OrOnTheDevicesOwnEthernet(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F97J60");
        IModule tcpip = host.add("TCP/IP Lite");
        assertFalse(host.alerts().stream().anyMatch(a -> a.contains("No Compatible Sub-Module Found")));
        Map<String, String> files = host.generate(out.resolve("spi"));
        assertTrue(files.get("mcc_generated_files/drivers/spi_master.c").contains("return SPI1_Open(MAC_CONFIG);"));
        assertTrue(files.get("mcc_generated_files/spi1.c").contains("TRISCbits.TRISC3 = spi1_configuration"));

        host.set(tcpip, "MAC:Ethernet=ETHxxJ6x");
        host.set(tcpip, "DHCP=disabled");
        host.set(tcpip, "IPV4:IPAddress=192.168.1.50");
        files = host.generate(out.resolve("eth"));
        assertTrue(files.get("mcc_generated_files/TCPIPLibrary/ip_database.c").contains("ipdb.myIpAddress = 0xc0a80132ul;"));
        assertTrue(files.containsKey("mcc_generated_files/TCPIPLibrary/ETHxxJ6x_driver.c"));
        // With the Ethernet MAC selected, the SPI master file is expected to be absent from the
        // second generation.
        assertFalse(files.containsKey("mcc_generated_files/drivers/spi_master.c"));
    }
}
