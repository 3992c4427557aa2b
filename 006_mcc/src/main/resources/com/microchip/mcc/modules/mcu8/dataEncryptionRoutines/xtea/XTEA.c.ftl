/**
  XTEA Generated Driver File
*/
#include "XTEA.h"

#define XTEA_DELTA 0x9E3779B9UL

<#if tokens.XTEAEncode == "enabled">
void XTEA_Encipher(uint32_t v[2], const uint32_t k[4])
{
    uint32_t v0 = v[0];
    uint32_t v1 = v[1];
    uint32_t sum = 0;
    uint8_t i;

    for (i = 0; i < XTEA_CYCLES; i++)
    {
        v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3u]);
        sum += XTEA_DELTA;
        v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3u]);
    }
    v[0] = v0;
    v[1] = v1;
}
</#if>
<#if tokens.XTEADecode == "enabled">
void XTEA_Decipher(uint32_t v[2], const uint32_t k[4])
{
    uint32_t v0 = v[0];
    uint32_t v1 = v[1];
    uint32_t sum = (uint32_t)(XTEA_DELTA * XTEA_CYCLES);
    uint8_t i;

    for (i = 0; i < XTEA_CYCLES; i++)
    {
        v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3u]);
        sum -= XTEA_DELTA;
        v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3u]);
    }
    v[0] = v0;
    v[1] = v1;
}
</#if>
