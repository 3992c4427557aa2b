/* ${headerNote}: MQTT 3.1.1 client core */
#ifndef MQTT_CORE_H
#define MQTT_CORE_H

#include <stdbool.h>
#include <stdint.h>
#include "mqtt_config.h"

#define MQTT_CONNECT     0x10
#define MQTT_CONNACK     0x20
#define MQTT_PUBLISH     0x30
#define MQTT_SUBSCRIBE   0x82
#define MQTT_PINGREQ     0xC0
#define MQTT_DISCONNECT  0xE0

typedef enum
{
    DISCONNECTED,
    CONNECTING,
    CONNECTED
} mqttCurrentState;

void MQTT_ClientInitialise(void);
bool MQTT_Connect(const char *clientId);
bool MQTT_Publish(const char *topic, const uint8_t *payload, uint16_t length);
bool MQTT_Subscribe(const char *topic);
bool MQTT_Ping(void);
void MQTT_Disconnect(void);
/* Reads what the broker sent; call it from the application loop. */
mqttCurrentState MQTT_ReceptionHandler(void);
mqttCurrentState MQTT_GetConnectionState(void);

#endif
