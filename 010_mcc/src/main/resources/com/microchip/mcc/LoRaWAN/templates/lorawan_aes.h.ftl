/* LoRaWAN: lorawan_aes.h */
#ifndef LORAWAN_AES_H
#define LORAWAN_AES_H

#include <stdbool.h>
#include <stdint.h>

void LORAWAN_AesEncrypt(uint8_t *buffer, const uint8_t *key);

#endif
