/* ${headerNote}: MQTT over TCP/IP Lite */
#ifndef MQTT_COMM_LAYER_H
#define MQTT_COMM_LAYER_H

#include "mqtt_packetTransfer_interface.h"

extern const mqttTransferInterface mqttTcpipLiteTransfer;

#endif
