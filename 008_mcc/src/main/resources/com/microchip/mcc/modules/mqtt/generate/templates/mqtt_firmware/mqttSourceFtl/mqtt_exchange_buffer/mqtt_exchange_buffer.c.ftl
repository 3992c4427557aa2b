/* ${headerNote}: MQTT exchange buffer */
#include <string.h>
#include "mqtt_exchange_buffer.h"

void MQTT_ExchangeBufferInit(exchangeBuffer *buffer, uint8_t *memory, uint16_t length)
{
    buffer->start = memory;
    buffer->bufferLength = length;
    buffer->dataLength = 0;
}

uint16_t MQTT_ExchangeBufferWrite(exchangeBuffer *buffer, const uint8_t *data, uint16_t length)
{
    uint16_t room = buffer->bufferLength - buffer->dataLength;
    if (length > room)
    {
        length = room;
    }
    memcpy(buffer->start + buffer->dataLength, data, length);
    buffer->dataLength += length;
    return length;
}

uint16_t MQTT_ExchangeBufferRead(exchangeBuffer *buffer, uint8_t *data, uint16_t length)
{
    if (length > buffer->dataLength)
    {
        length = buffer->dataLength;
    }
    memcpy(data, buffer->start, length);
    memmove(buffer->start, buffer->start + length, buffer->dataLength - length);
    buffer->dataLength -= length;
    return length;
}
