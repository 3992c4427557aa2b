#include "generic_eeprom.h"
#include "24lc256.h"

void EEPROM_WriteByte(uint16_t address, uint8_t data)                  { ${WriteByte!"EEPROM_24LC256_WriteByte"}(address, data); }
uint8_t EEPROM_ReadByte(uint16_t address)                               { return ${ReadByte!"EEPROM_24LC256_ReadByte"}(address); }
void EEPROM_WriteBlock(uint16_t address, uint8_t *data, size_t len)    { ${WriteBlock!"EEPROM_24LC256_WriteBlock"}(address, data, len); }
void EEPROM_ReadBlock(uint16_t address, uint8_t *data, size_t len)     { ${ReadBlock!"EEPROM_24LC256_ReadBlock"}(address, data, len); }
