/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>

/**
  Initializes the ${moduleNameUpperCase} registers as configured.
*/
void ${moduleNameUpperCase}_Initialize(void);

#endif // ${moduleNameUpperCase}_H
