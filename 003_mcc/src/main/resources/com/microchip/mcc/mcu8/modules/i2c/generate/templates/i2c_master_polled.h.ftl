/**
  ${moduleNameUpperCase} Generated Driver API Header File (host mode)

  @File Name
    ${moduleNameLowerCase}_master.h
*/

#ifndef ${moduleNameUpperCase}_MASTER_H
#define ${moduleNameUpperCase}_MASTER_H

#include <stdbool.h>
#include <stddef.h>
#include <stdint.h>

typedef enum
{
    I2C_NOERR,
    I2C_FAIL
} i2c_error_t;

/** Initializes ${componentName}: ${i2cMode}, ${clockSourceSelection} clock, ${calI2cClockFreq} Hz. */
void ${moduleNameUpperCase}_Initialize(void);

/** Writes length bytes to the client at address; true if every byte was acknowledged. */
bool ${moduleNameUpperCase}_Write(uint8_t address, const uint8_t *data, size_t length);

/** Reads length bytes from the client at address; true if the client answered. */
bool ${moduleNameUpperCase}_Read(uint8_t address, uint8_t *data, size_t length);

/** Writes the register number reg, then reads length bytes from it. */
bool ${moduleNameUpperCase}_WriteRead(uint8_t address, uint8_t reg, uint8_t *data, size_t length);

/** The last transfer's result. */
i2c_error_t ${moduleNameUpperCase}_ErrorGet(void);
<#if isInterruptDriven == "true">

void ${moduleNameUpperCase}_SetCallback(void (*callback)(void));
void ${moduleNameUpperCase}_InterruptHandler(void);
</#if>

#endif // ${moduleNameUpperCase}_MASTER_H
