/*
 * Names the keys that tie each MQTT setting to its stored value. DataToTemplate uses every
 * constant twice: once to read the value through KeyHelper, and once as the variable name the
 * templates see. Changing a string here therefore renames both the stored key and the template
 * variable. Generator also reads some of these keys directly to decide which files to produce.
 */
package com.microchip.mcc.modules.mqtt.constants;

/**
* Constants for the key's used to associate values with a Setting
*/
public final class KeyConstants {
    public static final String C_MQTTHOSTURL = "mqttHostURL";
    public static final String C_MQTTHOSTIP = "mqttHostIP";
    public static final String C_BROKERIPADDRESS = "BrokerIpAddress";
    public static final String C_MQTTBROKERPROVIDER = "mqttBrokerProvider";
    public static final String C_BROKERREGION = "BrokerRegion";
    public static final String C_UNIQUEPREFIX = "uniquePrefix";
    public static final String C_MQTTPORTTYPE = "mqttPortType";
    public static final String C_MQTTPORT = "mqttPort";
    public static final String C_USERNAME = "username";
    /**
     * Generator.addItem compares keys with this constant and writes "****" instead of the value
     * when logging it.
     */
    public static final String C_PASSWORD = "password";
    public static final String C_MQTTTXBUFFER = "mqttTxBuffer";
    public static final String C_MQTTRXBUFFER = "mqttRxBuffer";
    public static final String C_CONNTIMEOUT = "connTimeout";
    public static final String C_QOS = "qos";
    public static final String C_PUBTOPIC = "pubTopic";
    public static final String C_SUBTOPIC = "subTopic";
    public static final String C_MQTTSCHSERVICES = "mqttSchServices";
    /**
     * Generator compares this setting's value, ignoring case, with "TCPIP_BSD" and "TCPIP_LITE" to
     * pick the communication layer files.
     */
    public static final String C_MQTTTRANSPORTSERVICES = "mqttTransportServices";
    public static final String C_MQTTSOCKETADAPTER = "mqttSocketAdapter";
    /**
     * The example source files are added only when this value equals "true", ignoring case.
     */
    public static final String C_ISEXAMPLEENABLE = "isExampleEnable";
    public static final String C_CLOUDSERVICE = "cloudService";

    /**
     * Suppress default constructor for non-instantiability.
     */
    private KeyConstants() {
        // To prevent external instantiation of this class.
    } 
}
