/**
  XTEA Generated Driver API Header File

  Block cipher on 64-bit blocks (two 32-bit words) with a 128-bit key (four 32-bit words),
  32 cycles of 64 Feistel rounds.
*/
#ifndef XTEA_H
#define XTEA_H

#include <stdint.h>

#define XTEA_CYCLES 32u

<#if tokens.XTEAEncode == "enabled">
/** Enciphers the block v[0..1] in place with the key k[0..3]. */
void XTEA_Encipher(uint32_t v[2], const uint32_t k[4]);
</#if>
<#if tokens.XTEADecode == "enabled">
/** Deciphers the block v[0..1] in place with the key k[0..3]. */
void XTEA_Decipher(uint32_t v[2], const uint32_t k[4]);
</#if>

#endif /* XTEA_H */
