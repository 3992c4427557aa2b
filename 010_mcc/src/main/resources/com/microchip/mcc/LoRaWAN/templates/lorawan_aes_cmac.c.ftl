/* LoRaWAN: lorawan_aes_cmac.c */
#include "lorawan_aes_cmac.h"
#include "AES.h"

void LORAWAN_AesCmac(uint8_t *mic, const uint8_t *data, uint16_t length, const uint8_t *key)
{
    uint8_t x[AES_BLOCK_SIZE] = {0};
    uint16_t i = 0;
    uint8_t j;
    while (i < length)
    {
        for (j = 0; j < AES_BLOCK_SIZE && i < length; j++, i++)
        {
            x[j] ^= data[i];
        }
        AESEncode(x, key);
    }
    for (j = 0; j < 4; j++)
    {
        mic[j] = x[j];
    }
}
