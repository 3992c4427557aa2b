/* ${headerNote}: TCP connection to the MQTT broker */
#include "mqtt_connection_handler.h"
#include "mqtt_config.h"
#include "tcpv4.h"

static tcpTCB_t mqttSocket;
static sockaddr_in4_t broker;
static uint8_t rxChunk[CFG_MQTT_RXBUFFER_SIZE];

bool MQTT_ConnectionOpen(void)
{
    broker.addr.s_addr = CFG_MQTT_SERVERIPv4_HEX;
    broker.port = CFG_MQTT_PORT;
    return TCP_SocketInit(&mqttSocket) == SUCCESS
        && TCP_InsertRxBuffer(&mqttSocket, rxChunk, sizeof(rxChunk))
        && TCP_Connect(&mqttSocket, &broker) == SUCCESS;
}

bool MQTT_ConnectionSend(const uint8_t *data, uint16_t length)
{
    return TCP_Send(&mqttSocket, (uint8_t *) data, length) == SUCCESS;
}

uint16_t MQTT_ConnectionReceive(uint8_t *data, uint16_t maxLength)
{
    uint16_t length = TCP_GetReceivedData(&mqttSocket);
    uint16_t i;
    if (length > maxLength)
    {
        length = maxLength;
    }
    for (i = 0; i < length; i++)
    {
        data[i] = rxChunk[i];
    }
    if (length > 0)
    {
        TCP_InsertRxBuffer(&mqttSocket, rxChunk, sizeof(rxChunk));
    }
    return length;
}

void MQTT_ConnectionClose(void)
{
    TCP_Close(&mqttSocket);
}
