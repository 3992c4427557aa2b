/* LoRaWAN: lorawan_private.h */
#ifndef LORAWAN_PRIVATE_H
#define LORAWAN_PRIVATE_H

#include <stdbool.h>
#include <stdint.h>
#include "lorawan_defs.h"

extern ChannelParams_t Channels[];
extern const uint8_t ChannelCount;
uint8_t LORAWAN_NextChannel(uint8_t dataRate);

#endif
