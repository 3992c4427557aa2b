/** The 24LC256 (32 KB, 64-byte pages) as the EEPROM driver ${WriteByte!""} sees it. */
#ifndef _24LC256_H
#define _24LC256_H

#include <stdint.h>
#include <stddef.h>

#define EEPROM_24LC256_SIZE      32768u
#define EEPROM_24LC256_PAGE_SIZE 64u

<#if WriteByte??>
void ${WriteByte}(uint16_t address, uint8_t data);
uint8_t ${ReadByte}(uint16_t address);
void ${WriteBlock}(uint16_t address, uint8_t *data, size_t len);
void ${ReadBlock}(uint16_t address, uint8_t *data, size_t len);
<#else>
void EEPROM_24LC256_WriteByte(uint16_t address, uint8_t data);
uint8_t EEPROM_24LC256_ReadByte(uint16_t address);
void EEPROM_24LC256_WriteBlock(uint16_t address, uint8_t *data, size_t len);
void EEPROM_24LC256_ReadBlock(uint16_t address, uint8_t *data, size_t len);
</#if>

#endif /* _24LC256_H */
