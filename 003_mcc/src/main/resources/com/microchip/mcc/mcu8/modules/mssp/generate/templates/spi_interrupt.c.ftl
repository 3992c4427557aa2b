<#include "spi_polled.c.ftl">

void ${P}_ISR(void)
{
    ${SSPI_FLAG.name} = 0;
}
<#assign f = componentName?lower_case sspIsr = tokens.SSPI_ISRFunction bclIsr = tokens.BCLI_ISRFunction>

static void (*${f}_interruptHandler)(void);

void ${F}_SetInterruptHandler(void (*handler)(void))
{
    ${f}_interruptHandler = handler;
}

void ${F}_Isr(void)
{
    ${SSPI_FLAG.name} = 0;
    if (${f}_interruptHandler)
    {
        ${f}_interruptHandler();
    }
}

void ${sspIsr}(void)
{
<#if bclIsr == sspIsr>
    ${BCLI_FLAG.name} = 0;
</#if>
    if (${SSPI_FLAG.name})
    {
        ${F}_Isr();
    }
}
<#if bclIsr != sspIsr>

void ${bclIsr}(void)
{
    ${BCLI_FLAG.name} = 0;
}
</#if>
