/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

void ${filePrefix}${moduleNameUpperCase}_Initialize(void);
void ${functionPrefix}${moduleNameUpperCase}_Enable(void);
void ${functionPrefix}${moduleNameUpperCase}_Disable(void);

#endif /* ${moduleNameUpperCase}_H */
