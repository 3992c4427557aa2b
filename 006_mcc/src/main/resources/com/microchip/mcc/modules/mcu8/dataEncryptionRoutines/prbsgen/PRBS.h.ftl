/**
  PRBS Generated Driver API Header File

  Pseudo random binary sequence from a 16-bit Galois LFSR with the primitive polynomial
  x^16 + x^14 + x^13 + x^11 + 1 (period 65535).
*/
#ifndef PRBSGEN_H
#define PRBSGEN_H

#include <stdint.h>

#define PRBS_POLYNOMIAL 0x6801u

/** The LFSR state (never 0). */
extern uint16_t PRBS_state;

/** Starts the sequence from the seed (a seed of 0 is taken as 1). */
void PRBS_Seed(uint16_t seed);
<#if tokens.PRBSC == "enabled">
/** The next 8 bits of the sequence, first bit in bit 7 (C routine). */
uint8_t PRBS_NextByte(void);
</#if>
<#if tokens.PRBSAsm == "enabled">
/** The next 8 bits of the sequence, first bit in bit 7 (the LFSR steps in assembly). */
uint8_t PRBS_NextByteAsm(void);
</#if>

#endif /* PRBSGEN_H */
