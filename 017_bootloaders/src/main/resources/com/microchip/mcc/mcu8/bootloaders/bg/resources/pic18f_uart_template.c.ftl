/**
  Bootloader transport: the ${uartheader!"UART"} driver's blocking read and write.
*/
#include "bootload.h"
#include "${uartheader!"uart1.h"}"

uint8_t BL_UART_Read(void)
{
    return ${Read!"UART1_Read"}();
}

void BL_UART_Write(uint8_t data)
{
    ${Write!"UART1_Write"}(data);
}
