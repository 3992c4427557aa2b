#include "SPIEEPROM_app.h"

#define EEPROM_WREN  0x06
#define EEPROM_WRITE 0x02
#define EEPROM_READ  0x03

extern uint8_t ${exchangeByte}(uint8_t data);

void SPIEEPROM_WriteByte(uint16_t address, uint8_t data)
{
    ${exchangeByte}(EEPROM_WREN);
    ${exchangeByte}(EEPROM_WRITE);
    ${exchangeByte}((uint8_t) (address >> 8));
    ${exchangeByte}((uint8_t) address);
    ${exchangeByte}(data);
}

uint8_t SPIEEPROM_ReadByte(uint16_t address)
{
    ${exchangeByte}(EEPROM_READ);
    ${exchangeByte}((uint8_t) (address >> 8));
    ${exchangeByte}((uint8_t) address);
    return ${exchangeByte}(0);
}

void SPIEEPROM_WriteBlock(uint16_t address, uint8_t *data, size_t len)
{
    while (len--)
    {
        SPIEEPROM_WriteByte(address++, *data++);
    }
}

void SPIEEPROM_ReadBlock(uint16_t address, uint8_t *data, size_t len)
{
    while (len--)
    {
        *data++ = SPIEEPROM_ReadByte(address++);
    }
}
