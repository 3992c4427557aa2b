/**
  Generic EEPROM interface (generic_eeprom.h) over ${ReadByte!"no EEPROM driver"}
*/
#ifndef _GENERIC_EEPROM_H
#define _GENERIC_EEPROM_H

#include <stdint.h>
#include <stddef.h>

void EEPROM_WriteByte(uint16_t address, uint8_t data);
uint8_t EEPROM_ReadByte(uint16_t address);
void EEPROM_WriteBlock(uint16_t address, uint8_t *data, size_t len);
void EEPROM_ReadBlock(uint16_t address, uint8_t *data, size_t len);

#endif /* _GENERIC_EEPROM_H */
