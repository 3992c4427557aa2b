/* LoRaWAN: radio_interface.h */
#ifndef RADIO_INTERFACE_H
#define RADIO_INTERFACE_H

#include <stdbool.h>
#include <stdint.h>

void RADIO_Init(void);
void RADIO_Transmit(uint32_t frequency, const uint8_t *data, uint8_t length);
void RADIO_DIO0(void);

#endif
