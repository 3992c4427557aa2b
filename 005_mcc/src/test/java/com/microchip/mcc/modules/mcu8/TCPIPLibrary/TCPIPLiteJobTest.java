/*
 * Checks that TCP/IP Lite loads and unloads its protocol modules as their switches change. It also
 * checks that a protocol enabled without the one it rests on is reported, and that options and
 * addresses reach the generated files. Load state is read through the static ServiceFactory module
 * service rather than through the Host's project. Each test opens its own Host on an 8-bit device,
 * sets options, and reads either alerts or the map from generate.
 */
package com.microchip.mcc.modules.mcu8.TCPIPLibrary;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display: the library module builds its protocol panes while it loads. */
class TCPIPLiteJobTest {

    /**
     * Asks the module service from ServiceFactory whether a module of that name is loaded; every
     * load check in these tests goes through here.
     */
    private static boolean loaded(String name) {
        return ServiceFactory.getModuleService().isModuleLoaded(name);
    }

    @Test
    void theStackLoadsItsProtocolsAndAStaticAddressReachesTheDatabase(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tcpip = host.add("TCP/IP Lite");
        // With nothing set, UDP, IPV4, ARP, ICMP, DHCP and MAC are expected loaded and TCP is not.
        assertTrue(loaded("UDP") && loaded("IPV4") && loaded("ARP") && loaded("ICMP") && loaded("DHCP") && loaded("MAC"));
        assertFalse(loaded("TCP"));

        host.set(tcpip, "TCP=enabled");
        host.set(tcpip, "DHCP=disabled");
        host.set(tcpip, "IPV4:IPAddress=10.0.0.7");
        host.set(tcpip, "ARP:TableSize=4");
        // Enabling TCP is expected to load its module and disabling DHCP to unload it, and the
        // files follow: tcpv4.c appears, dhcp_client.c does not.
        assertTrue(loaded("TCP"));
        assertFalse(loaded("DHCP"));
        // A protocol module added by itself is in the build like one its check box loads.
        host.add("NTP");
        Map<String, String> files = host.generate(out);

        String config = files.get("mcc_generated_files/TCPIPLibrary/tcpip_config.h");
        assertTrue(config.contains("#define TCPIP_TCP       1"));
        assertTrue(config.contains("#define TCPIP_DHCP      0"));
        assertTrue(config.contains("#define TCPIP_NTP       1"));
        assertTrue(config.contains("#define ARP_TABLE_SIZE      4u"));
        assertTrue(files.get("mcc_generated_files/TCPIPLibrary/ip_database.c").contains("ipdb.myIpAddress = 0x0a000007ul;"));
        assertTrue(files.containsKey("mcc_generated_files/TCPIPLibrary/tcpv4.c"));
        assertFalse(files.containsKey("mcc_generated_files/TCPIPLibrary/dhcp_client.c"));
    }

    @Test
    void aProtocolWithoutTheOneItRestsOnIsReported() throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tcpip = host.add("TCP/IP Lite");
        host.set(tcpip, "TFTP=enabled");
        assertFalse(host.alerts().stream().anyMatch(a -> a.contains("TFTP requires UDP")));

        host.set(tcpip, "UDP=disabled");
        // Turning UDP off is expected to raise one alert per enabled protocol that rests on it:
        // TFTP, set above, and DHCP, which is on by default.
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("TFTP requires UDP and so UDP module should be added")));
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("DHCP requires UDP")));
    }

    @Test
    void theProtocolOptionsShapeTheirCode(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tcpip = host.add("TCP/IP Lite");
        host.set(tcpip, "ICMP:ICMPEchoResponse=disabled");
        host.set(tcpip, "UDP:ICMP_port_unreach=disabled");
        host.set(tcpip, "MAC:Ethernet=ENC28J60");
        host.set(tcpip, "MAC:MACaddress=02:11:22:33:44:55");
        Map<String, String> files = host.generate(out);

        assertTrue(files.get("mcc_generated_files/TCPIPLibrary/icmp.h").contains("#define ICMP_ECHO_RESPONSE      0"));
        assertFalse(files.get("mcc_generated_files/TCPIPLibrary/udpv4.c").contains("ICMP_PortUnreachable"));
        assertTrue(files.get("mcc_generated_files/TCPIPLibrary/mac_address.c").contains("{{0x02,0x11,0x22,0x33,0x44,0x55}}"));
        assertTrue(files.containsKey("mcc_generated_files/TCPIPLibrary/ENC28J60.c"));
        // Choosing one Ethernet controller keeps only its driver; the other controller's driver
        // file is expected absent.
        assertFalse(files.containsKey("mcc_generated_files/TCPIPLibrary/ENCx24J600_driver.c"));
    }

    @Test
    void anAddressPartWithALeadingZeroIsReadAsDecimal(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule tcpip = host.add("TCP/IP Lite");
        host.set(tcpip, "DHCP=disabled");
        host.set(tcpip, "IPV4:IPAddress=192.168.001.010");
        Map<String, String> files = host.generate(out);

        assertTrue(files.get("mcc_generated_files/TCPIPLibrary/ip_database.c").contains("ipdb.myIpAddress = 0xc0a8010aul;"));
    }
}
