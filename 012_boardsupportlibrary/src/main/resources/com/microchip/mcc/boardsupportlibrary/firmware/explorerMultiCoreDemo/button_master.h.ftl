/**
  ${masterSwitchModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${masterSwitchModuleNameUpperCase}_H
#define ${masterSwitchModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no switch module is selected for this demo feature. */
#define ${masterSwitchModuleNameUpperCase}_IsPressed()  (false)

#endif
