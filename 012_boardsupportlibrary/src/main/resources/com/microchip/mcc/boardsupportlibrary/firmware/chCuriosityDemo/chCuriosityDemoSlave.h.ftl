/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Tasks(void);

#endif
