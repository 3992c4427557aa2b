/**
  ${switch1UpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${switch1UpperCase}_H
#define ${switch1UpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no switch module is selected for this demo feature. */
#define ${switch1UpperCase}_IsPressed()  (false)

#endif
