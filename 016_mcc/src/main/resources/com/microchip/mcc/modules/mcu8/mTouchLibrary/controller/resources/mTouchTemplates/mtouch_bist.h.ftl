/**
  mTouch built-in self test of the sensors
*/
#ifndef MTOUCH_BIST_H
#define MTOUCH_BIST_H

#include <stdint.h>

uint32_t MTOUCH_BIST_Run(void);     /* bit n set: sensor n failed (shorted or open) */

#endif /* MTOUCH_BIST_H */
