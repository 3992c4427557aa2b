/**
  I2C EEPROM driver (I2CEEPROM_app.h) over ${masterheader!"an I2C master"}
*/
#ifndef _I2CEEPROM_APP_H
#define _I2CEEPROM_APP_H

#include <stdint.h>
#include <stddef.h>

void I2CEEPROM_WriteByte(uint16_t address, uint8_t data);
uint8_t I2CEEPROM_ReadByte(uint16_t address);
void I2CEEPROM_WriteBlock(uint16_t address, uint8_t *data, size_t len);
void I2CEEPROM_ReadBlock(uint16_t address, uint8_t *data, size_t len);

#endif /* _I2CEEPROM_APP_H */
