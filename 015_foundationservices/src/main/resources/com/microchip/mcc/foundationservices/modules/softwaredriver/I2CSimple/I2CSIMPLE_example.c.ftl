#include "../drivers/${simpleheader}"
#include "i2c_simple_example.h"

#define EEPROM_ADDRESS 0x50

void i2c_simple_example_write(uint16_t address, uint8_t data)
{
    uint8_t buffer[3] = {(uint8_t) (address >> 8), (uint8_t) address, data};
    ${writeNBytes}(EEPROM_ADDRESS, buffer, 3);
}

uint8_t i2c_simple_example_read(uint16_t address)
{
    uint8_t data = 0;
    uint8_t wordAddress[2] = {(uint8_t) (address >> 8), (uint8_t) address};
    ${writeNBytes}(EEPROM_ADDRESS, wordAddress, 2);
    ${readNBytes}(EEPROM_ADDRESS, &data, 1);
    return data;
}
