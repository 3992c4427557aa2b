/*
 * Holds the option strings offered for the choice-type MQTT settings: broker provider, scheduler
 * service, transport service, port type and QoS level. The stored value is the option text itself,
 * so code that tests a setting compares it against these exact strings.
 */
package com.microchip.mcc.modules.mqtt.constants;

/**
 * Constants for String type settings
 */
public class StringConstants {
    public static final String BROKER_PROVIDER_OPT_GOOGLE
            = "Wireless Google (WG)";
    public static final String BROKER_PROVIDER_OPT_AMAZON
            = "Amazon Web Services (AWS)";
    public static final String BROKER_PROVIDER_OPT_ALICLOUD
            = "Alibaba Cloud (AbC)";
    public static final String BROKER_PROVIDER_OPT_CUSTOM
            = "Custom Cloud Broker";
    public static final String SCH_SERVICES_OPT_CUSTOM
            = "Custom Scheduler";
    public static final String SCH_SERVICES_OPT_FSTIMEOUT
            = "Foundation Services TimeoutDriver";
    public static final String SCH_SERVICES_OPT_FSRTC
            = "Foundation Services RTCOUNTER";
    /**
     * Despite its WINC name, this holds "TCPIP_BSD", the literal Generator tests to generate the
     * BSD communication layer and the WINC adapter files. Changing it here without changing
     * Generator would stop those files being produced.
     */
    public static final String TRANSPORT_SERVICE_OPT_WINC
            = "TCPIP_BSD";
    public static final String TRANSPORT_SERVICE_OPT_TCPIPLITE
            = "TCPIP_LITE";
    public static final String TRANSPORT_SERVICE_OPT_CUSTOM
            = "Custom Service";        
    public static final String PORT_TYPE_OPT_CUSTOM
            = "Custom";
    public static final String PORT_TYPE_OPT_TLS
            = "TLS";
    public static final String PORT_TYPE_OPT_NONTLS
            = "Non-TLS";    
    /**
     * QoS levels are kept as text ("0", "1", "2") rather than numbers, matching the other string
     * settings.
     */
    public static final String QOS_OPT_ZERO
            = "0";
    public static final String QOS_OPT_ONE
            = "1";
    public static final String QOS_OPT_TWO
            = "2";
    
    /**
     * The only constructor is private, so the class cannot be instantiated from outside.
     */
    private StringConstants() {
        
    }
}
