/* ${headerNote}: MQTT socket adapter for the WINC15XX */
#ifndef MQTT_WINC_ADAPTER_H
#define MQTT_WINC_ADAPTER_H

#include <stdbool.h>
#include <stdint.h>

bool MQTT_WincConnect(void);
bool MQTT_WincSend(const uint8_t *data, uint16_t length);
uint16_t MQTT_WincReceive(uint8_t *data, uint16_t maxLength);
void MQTT_WincClose(void);

#endif
