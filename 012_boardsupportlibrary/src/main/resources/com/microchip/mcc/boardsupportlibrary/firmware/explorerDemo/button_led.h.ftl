/**
  ${buttonLedModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${buttonLedModuleNameUpperCase}_H
#define ${buttonLedModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no LED module is selected for this demo feature. */
#define ${buttonLedModuleNameUpperCase}_On()
#define ${buttonLedModuleNameUpperCase}_Off()
#define ${buttonLedModuleNameUpperCase}_Toggle()

#endif
