#include "24lc256.h"

/** Bytes that fit from the address to the end of its 64-byte page. */
size_t EEPROM_24LC256_PageRoom(uint16_t address)
{
    return EEPROM_24LC256_PAGE_SIZE - (address % EEPROM_24LC256_PAGE_SIZE);
}
