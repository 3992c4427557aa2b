/**
  ${rgbledModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${rgbledModuleNameUpperCase}_H
#define ${rgbledModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no RGB LED module is selected. */
#define ${rgbColorSet}(red, green, blue)

#endif
