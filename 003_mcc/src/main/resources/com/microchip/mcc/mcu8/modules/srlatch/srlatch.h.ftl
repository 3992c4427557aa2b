/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_SetPulse(void);
void ${moduleNameUpperCase}_ResetPulse(void);

#endif /* ${moduleNameUpperCase}_H */
