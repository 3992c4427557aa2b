<#assign uartName = (uart.functionName)!"uart">
/* ${headerNote}: RN487x interface for ${selectedDevice} */
#include "rn487x_interface.h"
#include "../${(uart.headerdirectory)!"drivers"}/${(uart.uartheader)!"uart.h"}"
#include "../${(delay.delayHeader)!"delay.h"}"

void RN487X_Write(uint8_t data)
{
    ${uartName}[${uartConfiguration}].Write(data);
}

uint8_t RN487X_Read(void)
{
    return ${uartName}[${uartConfiguration}].Read();
}

bool RN487X_DataReady(void)
{
    return ${uartName}[${uartConfiguration}].DataReady();
}

void RN487X_Delay(uint16_t milliseconds)
{
    ${(delay.delayMs)!"DELAY_milliseconds"}(milliseconds);
}
