/*
 * Checks that the MQTT module turns broker host, port type and timeout into mqtt_config.h and
 * picks the connection handler for the chosen transport. A dotted IPv4 address is expected as an
 * eight-digit hex value. A host name is kept as a quoted URL and raises an alert.
 */
package com.microchip.mcc.modules.mqtt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.microchip.mcc.core.module.IModule;
import com.microchip.mcc.host.Host;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MQTTJobTest {

    @Test
    void theBrokerAddressPortAndKeepAliveReachTheConfiguration(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule mqtt = host.add("MQTT");

        host.set(mqtt, "mqttTransportServices=TCPIP_LITE");
        host.set(mqtt, "mqttHostIP=10.0.0.5");
        host.set(mqtt, "mqttPortType=TLS");
        host.set(mqtt, "connTimeout=30");
        assertEquals("0x0a000005", host.value(mqtt, "BrokerIpAddress"));
        // Choosing TLS is expected to set the port to 8883 without the port being set directly.
        assertEquals("8883", host.value(mqtt, "mqttPort"));
        Map<String, String> files = host.generate(out);

        String config = files.get("mcc_generated_files/config/mqtt_config.h");
        assertTrue(config.contains("#define CFG_MQTT_SERVERIPv4_HEX     0x0a000005"));
        assertTrue(config.contains("#define CFG_MQTT_PORT               8883"));
        assertTrue(config.contains("#define CFG_MQTT_CONN_TIMEOUT       30"));
        // The TCPIP_LITE transport selects the connection handler under mqtt_comm_tcpipLite.
        assertTrue(files.containsKey("mcc_generated_files/mqtt/mqtt_comm_tcpipLite/mqtt_connection_handler.c"));
    }

    @Test
    void aHostNameIsKeptAsUrlAndWarnsForTheExamples(@TempDir Path out) throws Exception {
        Host host = Host.open("PIC18F47K42");
        IModule mqtt = host.add("MQTT");

        host.set(mqtt, "mqttHostURL=broker.example.com");
        // A host name is no IPv4 address, so the hex value stays empty and the name is written as
        // the quoted host URL instead.
        assertEquals("", host.value(mqtt, "BrokerIpAddress"));
        assertTrue(host.alerts().stream().anyMatch(a -> a.contains("Only IPv4 Address is currently supported")));
        String config = host.generate(out).get("mcc_generated_files/config/mqtt_config.h");
        assertTrue(config.contains("#define CFG_MQTT_HOSTURL            \"broker.example.com\""));
    }
}
