/**
  ${switch2LedModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${switch2LedModuleNameUpperCase}_H
#define ${switch2LedModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no LED module is selected for this demo feature. */
#define ${switch2LedModuleNameUpperCase}_On()
#define ${switch2LedModuleNameUpperCase}_Off()
#define ${switch2LedModuleNameUpperCase}_Toggle()

#endif
