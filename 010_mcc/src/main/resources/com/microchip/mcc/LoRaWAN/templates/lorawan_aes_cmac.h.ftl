/* LoRaWAN: lorawan_aes_cmac.h */
#ifndef LORAWAN_AES_CMAC_H
#define LORAWAN_AES_CMAC_H

#include <stdbool.h>
#include <stdint.h>

void LORAWAN_AesCmac(uint8_t *mic, const uint8_t *data, uint16_t length, const uint8_t *key);

#endif
