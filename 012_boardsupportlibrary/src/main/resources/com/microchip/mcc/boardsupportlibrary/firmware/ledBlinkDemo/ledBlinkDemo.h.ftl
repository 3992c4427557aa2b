/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Toggles ${ledModule} every ${delayValue} ms; call ${moduleNameLowerCase}_Tasks() from the main loop. */
void ${moduleNameLowerCase}_Tasks(void);

#endif
