/* LoRaWAN: radio_driver_hal.c */
#include "radio_driver_hal.h"
#include "../pin_manager.h"
#include "../spi1.h"

/* SPI ${tokens.spiCombo}<#if SCK??> (SCK ${SCK}, SDI ${SDI!"-"}, SDO ${SDO!"-"})</#if>; NSS and NRESET pins from the pin manager */
void HALResetPinMakeOutput(void)
{
    NRESET_SetDigitalOutput();
}

void HALResetPinOutputValue(uint8_t value)
{
    if (value) { NRESET_SetHigh(); } else { NRESET_SetLow(); }
}

void HALSPICSAssert(void)
{
    NSS_SetLow();
}

void HALSPICSDeassert(void)
{
    NSS_SetHigh();
}

uint8_t HALSPISend(uint8_t data)
{
    return ${tokens.spiCombo}_ExchangeByte(data);
}
