/*
 * Holds the versioned "mqtt/v1" topic names for the interface, result, write and query channels as
 * static fields.
 */
package com.microchip.mcc.modules.mqtt.constants;

public final class TopicConstants {
    public static String MQTT_IMPLEMENTS_TOPIC_V1 = "mqtt/v1/interface";
    public static String MQTT_RESULT_TOPIC = "mqtt/v1/result";
    public static String MQTT_WRITE_TOPIC = "mqtt/v1/write";
    public static String MQTT_QUERY_TOPIC = "mqtt/v1/query";

    private TopicConstants() {
        // To prevent external instantiation of this class.
    }
}
