/**
  DELAY Generated Driver API Header File (${delayInterface.delayHeader})
*/
#ifndef _DELAY_H
#define _DELAY_H

#include <stdint.h>

/** Waits the given number of milliseconds. */
void ${delayInterface.delayMs}(uint16_t milliseconds);

/** Waits the given number of microseconds. */
void ${delayInterface.delayUs}(uint16_t microseconds);

#endif /* _DELAY_H */
