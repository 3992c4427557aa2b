/* ${headerNote}: MQTT packet transfer interface */
#ifndef MQTT_PACKETTRANSFER_INTERFACE_H
#define MQTT_PACKETTRANSFER_INTERFACE_H

#include <stdbool.h>
#include <stdint.h>

/* The transport (${mqttTransportServices}) fills these in. */
typedef struct
{
    bool (*connect)(void);
    bool (*send)(const uint8_t *data, uint16_t length);
    uint16_t (*receive)(uint8_t *data, uint16_t maxLength);
    void (*close)(void);
} mqttTransferInterface;

void MQTT_SetTransferInterface(const mqttTransferInterface *transfer);
const mqttTransferInterface *MQTT_GetTransferInterface(void);

#endif
