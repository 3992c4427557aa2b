/**
  Random delays between scans, so the sampling does not lock to periodic noise
*/
#ifndef MTOUCH_RANDOM_H
#define MTOUCH_RANDOM_H

#include <stdint.h>

uint8_t MTOUCH_Random_Get(void);

#endif /* MTOUCH_RANDOM_H */
