/*
 * Supplies the option lists for the MQTT settings drop-downs. Given a custom key name,
 * getCAdapterData returns an ordered map from the label shown to the value stored in the token.
 */
package com.microchip.mcc.modules.mqtt.helper;

import com.microchip.mcc.common.helpers.KeyHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataAdapter {
    private final KeyHelper kh; 
    public DataAdapter(KeyHelper kh){
        this.kh = kh;
    }
    
    public Map<String, String> getCAdapterData(String cKey) {
        // LinkedHashMap keeps insertion order, so the options appear in the list in the order they
        // are put below.
        Map<String, String> dataMap = new LinkedHashMap<>();
        
        // A key with no matching case yields an empty map, and a null key throws
        // NullPointerException, as a switch on a String does.
        switch(cKey) {
            case "mqttTransportServices":
                // Labels and stored values differ here: choosing "Wired [TCP/IP Lite]" stores
                // TCPIP_LITE, the value MQTTViewer tests to choose which host field to show.
                dataMap.put("Wireless [WINC15XX]","TCPIP_BSD");
                dataMap.put("Wired [TCP/IP Lite]", "TCPIP_LITE");
                dataMap.put("Custom Service", "Custom Service");
                break;
            case "mqttPortType":
                dataMap.put("TLS", "TLS");
                dataMap.put("Non-TLS", "Non-TLS");
                dataMap.put("Custom", "Custom");
                break;
            case "qos":
                dataMap.put("0", "0");
                dataMap.put("1", "1");
                dataMap.put("2", "2");
                break;
            case "mqttSchServices":
                dataMap.put("Custom Scheduler", "Custom Scheduler");
                dataMap.put("Foundation Services TimeoutDriver", "Foundation Services TimeoutDriver");
                dataMap.put("Foundation Services RTCOUNTER", "Foundation Services RTCOUNTER");
                break;
        }
        return dataMap;
    }
}
