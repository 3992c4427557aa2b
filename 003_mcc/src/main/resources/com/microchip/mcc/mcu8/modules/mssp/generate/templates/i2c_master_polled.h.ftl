<#assign P = componentName?upper_case>
/**
  ${P} Generated Driver API Header File (MSSP in I2C host mode)

  @File Name
    ${componentName?lower_case}_master.h
*/

#ifndef ${P}_MASTER_H
#define ${P}_MASTER_H

#include <stdbool.h>
#include <stddef.h>
#include <stdint.h>

/** Initializes ${P}: ${clockSourceSelection}, requested ${i2cClockFreq} Hz, actual ${ActI2cClkSpeed} Hz. */
void ${P}_Initialize(void);

bool ${P}_Write(uint8_t address, const uint8_t *data, size_t length);
bool ${P}_Read(uint8_t address, uint8_t *data, size_t length);
bool ${P}_WriteRead(uint8_t address, uint8_t reg, uint8_t *data, size_t length);
<#if isInterruptDriven == "true">

void ${P}_ISR(void);
void ${P}_BusCollisionISR(void);
</#if>

#endif // ${P}_MASTER_H
