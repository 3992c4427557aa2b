/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
  Configuration: ${opAmpConfig!""}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Enable(void);
void ${moduleNameUpperCase}_Disable(void);
void ${moduleNameUpperCase}_SetOffset(uint8_t offset);

#endif /* ${moduleNameUpperCase}_H */
