<#include "spi_polled.c.ftl">

static void (*${moduleNameLowerCase}_interruptHandler)(void);

void ${moduleNameUpperCase}_SetInterruptHandler(void (*handler)(void))
{
    ${moduleNameLowerCase}_interruptHandler = handler;
}

void ${moduleNameUpperCase}_Isr(void)
{
    if (${moduleNameLowerCase}_interruptHandler)
    {
        ${moduleNameLowerCase}_interruptHandler();
    }
}
<#list [[useInterrupt, tokens.SPII_ISRFunction, "ISR"], [useRxInterrupt, tokens.SPIRXI_ISRFunction, "Isr"], [useTxInterrupt, tokens.SPITXI_ISRFunction, "Isr"]] as i>
<#if i[0]>

void ${moduleNameUpperCase}_${i[1]}(void)
{
    ${moduleNameUpperCase}_${i[2]}();
}
</#if>
</#list>
