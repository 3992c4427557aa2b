/**
  SPI EEPROM driver (SPIEEPROM_app.h) over ${exchangeByte}
*/
#ifndef _SPIEEPROM_APP_H
#define _SPIEEPROM_APP_H

#include <stdint.h>
#include <stddef.h>

void SPIEEPROM_WriteByte(uint16_t address, uint8_t data);
uint8_t SPIEEPROM_ReadByte(uint16_t address);
void SPIEEPROM_WriteBlock(uint16_t address, uint8_t *data, size_t len);
void SPIEEPROM_ReadBlock(uint16_t address, uint8_t *data, size_t len);

#endif /* _SPIEEPROM_APP_H */
