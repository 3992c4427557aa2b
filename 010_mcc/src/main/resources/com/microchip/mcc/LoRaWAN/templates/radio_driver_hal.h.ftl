/* LoRaWAN: radio_driver_hal.h */
#ifndef RADIO_DRIVER_HAL_H
#define RADIO_DRIVER_HAL_H

#include <stdbool.h>
#include <stdint.h>

void HALResetPinMakeOutput(void);
void HALResetPinOutputValue(uint8_t value);
void HALSPICSAssert(void);
void HALSPICSDeassert(void);
uint8_t HALSPISend(uint8_t data);

#endif
