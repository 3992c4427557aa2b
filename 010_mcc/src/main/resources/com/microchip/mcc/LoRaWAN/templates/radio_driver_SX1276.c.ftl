/* LoRaWAN: radio_driver_SX1276.c */
#include "radio_driver_SX1276.h"
#include "radio_driver_hal.h"
#include "radio_interface.h"

void RADIO_WriteReg(uint8_t reg, uint8_t value)
{
    HALSPICSAssert();
    HALSPISend((uint8_t) (reg | 0x80));
    HALSPISend(value);
    HALSPICSDeassert();
}

uint8_t RADIO_ReadReg(uint8_t reg)
{
    uint8_t value;
    HALSPICSAssert();
    HALSPISend((uint8_t) (reg & 0x7F));
    value = HALSPISend(0);
    HALSPICSDeassert();
    return value;
}

void RADIO_Init(void)
{
    HALResetPinMakeOutput();
    HALResetPinOutputValue(0);
    HALResetPinOutputValue(1);
    RADIO_WriteReg(REG_OPMODE, 0x80);   /* LoRa mode, sleep */
}

void RADIO_Transmit(uint32_t frequency, const uint8_t *data, uint8_t length)
{
    uint32_t frf = (uint32_t) (((uint64_t) frequency << 19) / 32000000UL);
    uint8_t i;
    RADIO_WriteReg(REG_FRFMSB, (uint8_t) (frf >> 16));
    RADIO_WriteReg(REG_FRFMID, (uint8_t) (frf >> 8));
    RADIO_WriteReg(REG_FRFLSB, (uint8_t) frf);
    RADIO_WriteReg(REG_FIFOADDRPTR, 0x80);
    for (i = 0; i < length; i++)
    {
        RADIO_WriteReg(REG_FIFO, data[i]);
    }
    RADIO_WriteReg(REG_PAYLOADLENGTH, length);
    RADIO_WriteReg(REG_OPMODE, 0x83);   /* LoRa mode, transmit */
}

void RADIO_DIO0(void)
{
    RADIO_WriteReg(REG_OPMODE, 0x81);   /* done: stand by */
}
