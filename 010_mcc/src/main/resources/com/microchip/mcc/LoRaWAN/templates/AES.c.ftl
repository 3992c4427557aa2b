/* LoRaWAN: AES.c */
#include "AES.h"

static uint8_t xtime(uint8_t x)
{
    return (uint8_t) ((x << 1) ^ ((x & 0x80) ? 0x1B : 0x00));
}

static uint8_t sbox(uint8_t x)
{
    /* multiplicative inverse in GF(2^8), then the affine map */
    uint8_t inv = 0, y, r;
    uint16_t i;
    for (i = 1; i < 256 && x != 0; i++)
    {
        uint8_t a = x, b = (uint8_t) i, p = 0;
        while (b)
        {
            if (b & 1) { p ^= a; }
            a = xtime(a);
            b >>= 1;
        }
        if (p == 1) { inv = (uint8_t) i; break; }
    }
    y = inv;
    r = inv;
    for (i = 0; i < 4; i++)
    {
        y = (uint8_t) ((y << 1) | (y >> 7));
        r ^= y;
    }
    return (uint8_t) (r ^ 0x63);
}

void AESEncode(uint8_t *block, const uint8_t *key)
{
    uint8_t roundKey[AES_KEY_SIZE], t[4], rcon = 1, round, i, c;
    for (i = 0; i < AES_KEY_SIZE; i++) { roundKey[i] = key[i]; block[i] ^= roundKey[i]; }
    for (round = 1; round <= 10; round++)
    {
        uint8_t s[AES_BLOCK_SIZE];
        for (i = 0; i < AES_BLOCK_SIZE; i++) { s[i] = sbox(block[i]); }
        for (i = 0; i < AES_BLOCK_SIZE; i++) { block[i] = s[(i + 4 * (i % 4)) % 16]; }      /* shift rows */
        if (round != 10)
        {
            for (c = 0; c < 4; c++)                                                        /* mix columns */
            {
                uint8_t *col = &block[4 * c], a0 = col[0], a1 = col[1], a2 = col[2], a3 = col[3];
                uint8_t all = a0 ^ a1 ^ a2 ^ a3;
                col[0] ^= all ^ xtime(a0 ^ a1);
                col[1] ^= all ^ xtime(a1 ^ a2);
                col[2] ^= all ^ xtime(a2 ^ a3);
                col[3] ^= all ^ xtime(a3 ^ a0);
            }
        }
        t[0] = sbox(roundKey[13]) ^ rcon; t[1] = sbox(roundKey[14]); t[2] = sbox(roundKey[15]); t[3] = sbox(roundKey[12]);
        for (i = 0; i < AES_KEY_SIZE; i++)
        {
            roundKey[i] ^= (i < 4) ? t[i] : roundKey[i - 4];
            block[i] ^= roundKey[i];
        }
        rcon = xtime(rcon);
    }
}
