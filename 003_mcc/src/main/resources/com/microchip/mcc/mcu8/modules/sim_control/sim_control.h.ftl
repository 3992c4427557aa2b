/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Simultaneous enable, load and output of the PWMs through the mirror registers.
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_EnableSet(uint8_t enableMask);
void ${moduleNameUpperCase}_LoadSet(uint8_t loadMask);
uint8_t ${moduleNameUpperCase}_OutputGet(void);

#endif /* ${moduleNameUpperCase}_H */
