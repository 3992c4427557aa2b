#include <stdio.h>
#include "../drivers/uart.h"
#include "uart_example.h"

void uart_example(void)
{
<#if configurationNames?has_content>
<#assign c = configurationNames[0]>
<#if genAll == "true" || genBasicTX == "true">
    const char *text = "Hello\r\n";
    while (*text)
    {
        while (!uart[${c}].TransmitReady())
        {
        }
        uart[${c}].Write((uint8_t) *text++);
    }
</#if>
<#if genAll == "true" || genBasicRX == "true">
    if (uart[${c}].DataReady())
    {
        uart[${c}].Write(uart[${c}].Read());
    }
</#if>
<#if genAll == "true" || genPrintf == "true">
    printf("printf on ${c}\r\n");
</#if>
</#if>
}
