/**
  One software CVD conversion of a channel
*/
#ifndef MTOUCH_SENSOR_SCAN_H
#define MTOUCH_SENSOR_SCAN_H

#include <stdint.h>

uint16_t MTOUCH_Scan_CVD(uint8_t adcon0);

#endif /* MTOUCH_SENSOR_SCAN_H */
