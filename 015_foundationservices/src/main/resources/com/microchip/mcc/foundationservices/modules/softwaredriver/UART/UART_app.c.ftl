#include "uart.h"

const uart_functions_t uart[] = {
<#list configurationValues as values>
    {<#list values as v> ${v}<#if v?has_next>,</#if></#list> }<#if values?has_next>,</#if> /* ${configurationNames[values?index]} */
<#else>
    {0}
</#list>
};
