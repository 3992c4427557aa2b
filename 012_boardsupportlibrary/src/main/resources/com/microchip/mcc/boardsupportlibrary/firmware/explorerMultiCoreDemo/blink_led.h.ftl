/**
  ${blinkLedModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${blinkLedModuleNameUpperCase}_H
#define ${blinkLedModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no LED module is selected for this demo feature. */
#define ${blinkLedModuleNameUpperCase}_On()
#define ${blinkLedModuleNameUpperCase}_Off()
#define ${blinkLedModuleNameUpperCase}_Toggle()

#endif
