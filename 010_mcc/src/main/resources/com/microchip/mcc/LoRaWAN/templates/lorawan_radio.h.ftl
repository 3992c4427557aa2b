/* LoRaWAN: lorawan_radio.h */
#ifndef LORAWAN_RADIO_H
#define LORAWAN_RADIO_H

#include <stdbool.h>
#include <stdint.h>

#define RADIO_SYNC_WORD_LORAWAN 0x34

#endif
