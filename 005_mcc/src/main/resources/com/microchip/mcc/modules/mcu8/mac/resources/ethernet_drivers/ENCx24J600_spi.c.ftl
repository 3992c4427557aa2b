/**
  ENCx24J600 SPI access on ${spi_configuration} SPI, chip select ${ChipSelect?has_content?then(ChipSelect, "not selected yet")}
*/
#include "ENCx24J600_spi.h"
#include "ENCx24J600_types.h"
<#include "spi_cs.inc.ftl">

void ENC_SPI_Open(void)
{
    ETH_CS_HIGH();
    ETH_SPI_OPEN();
}

void ENC_Command(uint8_t op)
{
    ETH_CS_LOW();
    ETH_SPI_BYTE(op);
    ETH_CS_HIGH();
}

void ENC_WritePointer(uint8_t op, uint16_t pointer)
{
    ETH_CS_LOW();
    ETH_SPI_BYTE(op);
    ETH_SPI_BYTE((uint8_t) pointer);
    ETH_SPI_BYTE((uint8_t) (pointer >> 8));
    ETH_CS_HIGH();
}

static void ENC_Register(uint8_t op, uint8_t address, uint16_t *value)
{
    ETH_CS_LOW();
    ETH_SPI_BYTE(op);
    ETH_SPI_BYTE(address);
    *value = (uint16_t) (ETH_SPI_BYTE((uint8_t) *value) | ((uint16_t) ETH_SPI_BYTE((uint8_t) (*value >> 8)) << 8));
    ETH_CS_HIGH();
}

uint16_t ENC_ReadRegister(uint8_t address)
{
    uint16_t value = 0;
    ENC_Register(RCRU, address, &value);
    return value;
}

void ENC_WriteRegister(uint8_t address, uint16_t value)
{
    ENC_Register(WCRU, address, &value);
}

void ENC_SetBits(uint8_t address, uint16_t bits)
{
    ENC_Register(BFSU, address, &bits);
}

void ENC_ClearBits(uint8_t address, uint16_t bits)
{
    ENC_Register(BFCU, address, &bits);
}

void ENC_ReadData(uint8_t op, uint8_t *data, uint16_t length)
{
    ETH_CS_LOW();
    ETH_SPI_BYTE(op);
    for (uint16_t i = 0; i < length; i++) {
        data[i] = ETH_SPI_BYTE(0);
    }
    ETH_CS_HIGH();
}

void ENC_WriteData(uint8_t op, const uint8_t *data, uint16_t length)
{
    ETH_CS_LOW();
    ETH_SPI_BYTE(op);
    for (uint16_t i = 0; i < length; i++) {
        ETH_SPI_BYTE(data[i]);
    }
    ETH_CS_HIGH();
}
