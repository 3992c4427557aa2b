/**
  ${switch3UpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${switch3UpperCase}_H
#define ${switch3UpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Stand-in: no switch module is selected for this demo feature. */
#define ${switch3UpperCase}_IsPressed()  (false)

#endif
