/**
  mTouch built-in self test: a sensor whose sample sits at either end of the ADC range is shorted
*/
#include "mtouch.h"
#include "mtouch_bist.h"

uint32_t MTOUCH_BIST_Run(void)
{
    uint32_t failed = 0;

    while (!MTOUCH_Sensor_SampleAll()) {
    }
    for (uint8_t i = 0; i < MTOUCH_SENSORS; i++) {
        if (MTOUCH_Sensor_Error_Get(i) != MTOUCH_SENSOR_ERROR_none) {
            failed |= 1ul << i;
        }
    }
    return failed;
}
