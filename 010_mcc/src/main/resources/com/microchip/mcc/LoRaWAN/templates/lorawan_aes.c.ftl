/* LoRaWAN: lorawan_aes.c */
#include "lorawan_aes.h"
#include "AES.h"

void LORAWAN_AesEncrypt(uint8_t *buffer, const uint8_t *key)
{
    AESEncode(buffer, key);
}
