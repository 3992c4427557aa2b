/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_StartRampGeneration(void);
bool ${moduleNameUpperCase}_IsReady(void);
void ${moduleNameUpperCase}_EnableOneShot(bool enable);
void ${moduleNameUpperCase}_UpdateSlope(uint8_t slopeValue);

#endif /* ${moduleNameUpperCase}_H */
