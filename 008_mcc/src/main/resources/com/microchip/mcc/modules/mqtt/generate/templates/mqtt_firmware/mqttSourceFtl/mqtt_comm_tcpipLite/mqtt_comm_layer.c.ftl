/* ${headerNote}: MQTT over TCP/IP Lite */
#include "mqtt_comm_layer.h"
#include "mqtt_connection_handler.h"

const mqttTransferInterface mqttTcpipLiteTransfer =
{
    MQTT_ConnectionOpen,
    MQTT_ConnectionSend,
    MQTT_ConnectionReceive,
    MQTT_ConnectionClose
};
