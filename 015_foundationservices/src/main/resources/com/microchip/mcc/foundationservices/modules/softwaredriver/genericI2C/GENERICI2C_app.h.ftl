/**
  Generic I2C interface (generic_i2c.h)<#if i2cHeader??> over ${i2cHeader}</#if>
*/
#ifndef _GENERIC_I2C_H
#define _GENERIC_I2C_H

#include <stdint.h>
#include <stdbool.h>

void I2C_Open(void);
void I2C_Start(void);
void I2C_Stop(void);
bool I2C_Write(uint8_t data);
uint8_t I2C_Read(bool ack);

#endif /* _GENERIC_I2C_H */
