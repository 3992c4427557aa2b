/**
  ${switch1LedModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${switch1LedModuleNameUpperCase}_H
#define ${switch1LedModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no LED module is selected for this demo feature. */
#define ${switch1LedModuleNameUpperCase}_On()
#define ${switch1LedModuleNameUpperCase}_Off()
#define ${switch1LedModuleNameUpperCase}_Toggle()

#endif
