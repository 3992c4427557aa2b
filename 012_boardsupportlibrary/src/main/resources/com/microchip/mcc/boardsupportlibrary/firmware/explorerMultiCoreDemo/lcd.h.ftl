/**
  ${lcdModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${lcdModuleNameUpperCase}_H
#define ${lcdModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no character LCD module is loaded. */
void ${lcdModuleNameUpperCase}_Initialize(void);
void ${lcdModuleNameUpperCase}_Clear(void);
void ${lcdModuleNameUpperCase}_PutString(const char *s);

#endif
