/* ${headerNote}: MQTT over BSD sockets (${mqttSocketAdapter}) */
#ifndef MQTT_COMM_LAYER_H
#define MQTT_COMM_LAYER_H

#include "mqtt_packetTransfer_interface.h"

extern const mqttTransferInterface mqttBsdTransfer;

#endif
