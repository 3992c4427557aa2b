/**
  8-bit Galois LFSR (taps 8, 6, 5, 4)
*/
#include "mtouch_random.h"

static uint8_t lfsr = 0xE1u;

uint8_t MTOUCH_Random_Get(void)
{
    uint8_t lsb = lfsr & 1u;
    lfsr >>= 1;
    if (lsb) {
        lfsr ^= 0xB8u;
    }
    return lfsr;
}
