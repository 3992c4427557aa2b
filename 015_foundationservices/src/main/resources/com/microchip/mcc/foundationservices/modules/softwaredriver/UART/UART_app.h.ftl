/**
  UART foundation driver (uart.h): one entry a configuration, each the functions of its UART.
*/
#ifndef _UART_H
#define _UART_H

#include <stdint.h>
#include <stdbool.h>
<#list uartHeaders as header>
#include "../${header}"
</#list>

typedef enum
{
<#list configurationNames as name>
    ${name}<#if name?has_next>,</#if>
<#else>
    UART_NO_CONFIGURATION
</#list>
} uart_configurations_t;

typedef struct
{
<#list uartFunctionNames as f>
    ${f};
<#else>
    void (*Initialize)(void);
</#list>
} uart_functions_t;

extern const uart_functions_t uart[];

#endif /* _UART_H */
