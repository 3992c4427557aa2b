/* ${headerNote}: MQTT over BSD sockets (${mqttSocketAdapter}) */
#include "mqtt_comm_layer.h"
#include "mqtt_winc_adapter.h"

const mqttTransferInterface mqttBsdTransfer =
{
    MQTT_WincConnect,
    MQTT_WincSend,
    MQTT_WincReceive,
    MQTT_WincClose
};
