/**
  ${switch2UpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${switch2UpperCase}_H
#define ${switch2UpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no switch module is selected for this demo feature. */
#define ${switch2UpperCase}_IsPressed()  (false)

#endif
