/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Sets each colour of ${moduleNameUpperCase} on (true) or off (false). */
void ${moduleNameUpperCase}_ColorSet(bool red, bool green, bool blue);
void ${moduleNameUpperCase}_Off(void);

#endif
