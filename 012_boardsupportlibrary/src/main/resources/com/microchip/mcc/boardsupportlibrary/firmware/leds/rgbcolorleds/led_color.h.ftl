/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_On(void);
void ${moduleNameUpperCase}_Off(void);
void ${moduleNameUpperCase}_Toggle(void);
/* Intensity from 0 (off) to 0xFFFF (full). */
void ${moduleNameUpperCase}_IntensitySet(uint16_t intensity);

#endif
