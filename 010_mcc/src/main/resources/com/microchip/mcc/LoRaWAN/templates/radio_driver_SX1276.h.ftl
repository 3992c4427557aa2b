/* LoRaWAN: radio_driver_SX1276.h */
#ifndef RADIO_DRIVER_SX1276_H
#define RADIO_DRIVER_SX1276_H

#include <stdbool.h>
#include <stdint.h>
#include "radio_registers_SX1276.h"

void RADIO_WriteReg(uint8_t reg, uint8_t value);
uint8_t RADIO_ReadReg(uint8_t reg);

#endif
