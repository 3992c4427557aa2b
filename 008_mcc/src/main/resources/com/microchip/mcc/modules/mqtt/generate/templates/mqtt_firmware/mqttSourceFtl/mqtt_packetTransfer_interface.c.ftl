/* ${headerNote}: MQTT packet transfer interface */
#include <stddef.h>
#include "mqtt_packetTransfer_interface.h"

static const mqttTransferInterface *mqttTransfer = NULL;

void MQTT_SetTransferInterface(const mqttTransferInterface *transfer)
{
    mqttTransfer = transfer;
}

const mqttTransferInterface *MQTT_GetTransferInterface(void)
{
    return mqttTransfer;
}
