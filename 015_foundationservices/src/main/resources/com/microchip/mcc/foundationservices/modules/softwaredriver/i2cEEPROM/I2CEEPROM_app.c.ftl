#include "I2CEEPROM_app.h"
#include "../${headerDirectory!"drivers"}/${masterheader!"i2c_master.h"}"

#define I2CEEPROM_ADDRESS 0x50

static void I2CEEPROM_transfer(uint8_t *data, size_t len, bool read)
{
    while (!${open!"i2c_open"}(I2CEEPROM_ADDRESS))
    {
    }
    ${setBuffer!"i2c_setBuffer"}(data, len);
    if (read)
    {
        ${masterRead!"i2c_masterRead"}();
    }
    else
    {
        ${masterWrite!"i2c_masterWrite"}();
    }
    while (${BUSY!"I2C_BUSY"} == ${close!"i2c_close"}())
    {
    }
}

void I2CEEPROM_WriteByte(uint16_t address, uint8_t data)
{
    uint8_t buffer[3] = {(uint8_t) (address >> 8), (uint8_t) address, data};
    I2CEEPROM_transfer(buffer, 3, false);
}

uint8_t I2CEEPROM_ReadByte(uint16_t address)
{
    uint8_t data = 0;
    I2CEEPROM_ReadBlock(address, &data, 1);
    return data;
}

void I2CEEPROM_WriteBlock(uint16_t address, uint8_t *data, size_t len)
{
    while (len--)
    {
        I2CEEPROM_WriteByte(address++, *data++);
    }
}

void I2CEEPROM_ReadBlock(uint16_t address, uint8_t *data, size_t len)
{
    uint8_t wordAddress[2] = {(uint8_t) (address >> 8), (uint8_t) address};
    I2CEEPROM_transfer(wordAddress, 2, false);
    I2CEEPROM_transfer(data, len, true);
}
