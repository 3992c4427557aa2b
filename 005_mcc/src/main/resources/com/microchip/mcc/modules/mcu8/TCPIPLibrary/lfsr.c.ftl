/**
  32-bit Galois LFSR, taps 32, 22, 2, 1 (maximal length)
*/
#include "lfsr.h"

static uint32_t lfsr = 0xACE1ACE1ul;

void lfsrSeed(uint32_t seed)
{
    lfsr = (seed != 0u) ? seed : 0xACE1ACE1ul;
}

uint32_t lfsrNext(void)
{
    uint32_t lsb = lfsr & 1u;
    lfsr >>= 1;
    if (lsb) {
        lfsr ^= 0x80200003ul;
    }
    return lfsr;
}
