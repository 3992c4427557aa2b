/* ${headerNote}: TCP connection to the MQTT broker */
#ifndef MQTT_CONNECTION_HANDLER_H
#define MQTT_CONNECTION_HANDLER_H

#include <stdbool.h>
#include <stdint.h>

bool MQTT_ConnectionOpen(void);
bool MQTT_ConnectionSend(const uint8_t *data, uint16_t length);
uint16_t MQTT_ConnectionReceive(uint8_t *data, uint16_t maxLength);
void MQTT_ConnectionClose(void);

#endif
