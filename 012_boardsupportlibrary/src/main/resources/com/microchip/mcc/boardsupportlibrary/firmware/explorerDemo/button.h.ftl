/**
  ${switchModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${switchModuleNameUpperCase}_H
#define ${switchModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no switch module is selected for this demo feature. */
#define ${switchModuleNameUpperCase}_IsPressed()  (false)

#endif
