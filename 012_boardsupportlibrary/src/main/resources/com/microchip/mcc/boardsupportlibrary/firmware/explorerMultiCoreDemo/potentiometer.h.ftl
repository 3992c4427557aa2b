/**
  ${potModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${potModuleNameUpperCase}_H
#define ${potModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no potentiometer module is loaded; it always reads 0. */
void ${potModuleNameUpperCase}_Initialize(void);
uint16_t ${potModuleNameUpperCase}_Read(void);

#endif
