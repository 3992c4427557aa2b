/* ${headerNote}: MQTT 3.1.1 client core */
#include <string.h>
#include "mqtt_core.h"
#include "mqtt_packetTransfer_interface.h"
#include "mqtt_exchange_buffer.h"

static uint8_t txMemory[CFG_MQTT_TXBUFFER_SIZE];
static uint8_t rxMemory[CFG_MQTT_RXBUFFER_SIZE];
static exchangeBuffer txBuffer;
static exchangeBuffer rxBuffer;
static mqttCurrentState state = DISCONNECTED;
static uint16_t packetId = 1;

static void putByte(uint8_t value)
{
    MQTT_ExchangeBufferWrite(&txBuffer, &value, 1);
}

static void putString(const char *text)
{
    uint16_t length = (uint16_t) strlen(text);
    putByte((uint8_t) (length >> 8));
    putByte((uint8_t) length);
    MQTT_ExchangeBufferWrite(&txBuffer, (const uint8_t *) text, length);
}

static void putHeader(uint8_t type, uint32_t remaining)
{
    putByte(type);
    do
    {
        uint8_t digit = remaining % 128;
        remaining /= 128;
        putByte(remaining > 0 ? (uint8_t) (digit | 0x80) : digit);
    } while (remaining > 0);
}

static bool flush(void)
{
    const mqttTransferInterface *transfer = MQTT_GetTransferInterface();
    bool sent = transfer != NULL && transfer->send(txBuffer.start, txBuffer.dataLength);
    txBuffer.dataLength = 0;
    return sent;
}

void MQTT_ClientInitialise(void)
{
    MQTT_ExchangeBufferInit(&txBuffer, txMemory, sizeof(txMemory));
    MQTT_ExchangeBufferInit(&rxBuffer, rxMemory, sizeof(rxMemory));
    state = DISCONNECTED;
}

bool MQTT_Connect(const char *clientId)
{
    const mqttTransferInterface *transfer = MQTT_GetTransferInterface();
    uint32_t remaining = 10 + 2 + strlen(clientId) + 2 + strlen(CFG_MQTT_USERNAME) + 2 + strlen(CFG_MQTT_PASSWORD);
    if (transfer == NULL || !transfer->connect())
    {
        return false;
    }
    putHeader(MQTT_CONNECT, remaining);
    putString("MQTT");
    putByte(4);                           /* protocol level 3.1.1 */
    putByte(0xC2);                        /* user name, password, clean session */
    putByte((uint8_t) (CFG_MQTT_CONN_TIMEOUT >> 8));
    putByte((uint8_t) CFG_MQTT_CONN_TIMEOUT);  /* keep-alive in seconds */
    putString(clientId);
    putString(CFG_MQTT_USERNAME);
    putString(CFG_MQTT_PASSWORD);
    state = CONNECTING;
    return flush();
}

bool MQTT_Publish(const char *topic, const uint8_t *payload, uint16_t length)
{
    uint32_t remaining = 2 + strlen(topic) + length + (CFG_QOS > 0 ? 2 : 0);
    putHeader((uint8_t) (MQTT_PUBLISH | (CFG_QOS << 1)), remaining);
    putString(topic);
    if (CFG_QOS > 0)
    {
        putByte((uint8_t) (packetId >> 8));
        putByte((uint8_t) packetId++);
    }
    MQTT_ExchangeBufferWrite(&txBuffer, payload, length);
    return flush();
}

bool MQTT_Subscribe(const char *topic)
{
    putHeader(MQTT_SUBSCRIBE, 2 + 2 + strlen(topic) + 1);
    putByte((uint8_t) (packetId >> 8));
    putByte((uint8_t) packetId++);
    putString(topic);
    putByte(CFG_QOS);
    return flush();
}

bool MQTT_Ping(void)
{
    putHeader(MQTT_PINGREQ, 0);
    return flush();
}

void MQTT_Disconnect(void)
{
    const mqttTransferInterface *transfer = MQTT_GetTransferInterface();
    putHeader(MQTT_DISCONNECT, 0);
    flush();
    if (transfer != NULL)
    {
        transfer->close();
    }
    state = DISCONNECTED;
}

mqttCurrentState MQTT_ReceptionHandler(void)
{
    const mqttTransferInterface *transfer = MQTT_GetTransferInterface();
    uint8_t packet[4];
    if (transfer != NULL)
    {
        rxBuffer.dataLength += transfer->receive(rxBuffer.start + rxBuffer.dataLength, rxBuffer.bufferLength - rxBuffer.dataLength);
    }
    /* CONNACK: 0x20 0x02 flags return-code; return code 0 accepts the connection */
    if (rxBuffer.dataLength >= 4 && MQTT_ExchangeBufferRead(&rxBuffer, packet, 4) == 4 && packet[0] == MQTT_CONNACK)
    {
        state = packet[3] == 0 ? CONNECTED : DISCONNECTED;
    }
    return state;
}

mqttCurrentState MQTT_GetConnectionState(void)
{
    return state;
}
