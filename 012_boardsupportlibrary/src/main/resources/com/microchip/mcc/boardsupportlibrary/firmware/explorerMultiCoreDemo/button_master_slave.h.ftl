/**
  ${masterSlaveSwitchModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${masterSlaveSwitchModuleNameUpperCase}_H
#define ${masterSlaveSwitchModuleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no switch module is selected for this demo feature. */
#define ${masterSlaveSwitchModuleNameUpperCase}_IsPressed()  (false)

#endif
