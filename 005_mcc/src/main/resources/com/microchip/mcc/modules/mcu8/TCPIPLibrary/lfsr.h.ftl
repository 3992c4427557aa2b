/**
  Pseudo-random numbers (Galois LFSR) for identifiers, ports and sequence numbers
*/
#ifndef LFSR_H
#define LFSR_H

#include <stdint.h>

void lfsrSeed(uint32_t seed);
uint32_t lfsrNext(void);

#endif /* LFSR_H */
