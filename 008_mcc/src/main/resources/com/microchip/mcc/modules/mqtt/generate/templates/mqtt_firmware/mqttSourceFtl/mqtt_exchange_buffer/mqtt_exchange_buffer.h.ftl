/* ${headerNote}: MQTT exchange buffer */
#ifndef MQTT_EXCHANGE_BUFFER_H
#define MQTT_EXCHANGE_BUFFER_H

#include <stdint.h>

typedef struct
{
    uint8_t *start;
    uint16_t bufferLength;
    uint16_t dataLength;
} exchangeBuffer;

void MQTT_ExchangeBufferInit(exchangeBuffer *buffer, uint8_t *memory, uint16_t length);
uint16_t MQTT_ExchangeBufferWrite(exchangeBuffer *buffer, const uint8_t *data, uint16_t length);
uint16_t MQTT_ExchangeBufferRead(exchangeBuffer *buffer, uint8_t *data, uint16_t length);

#endif
