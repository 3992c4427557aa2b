<#include "i2c_master_polled.c.ftl">

void ${P}_ISR(void)
{
    // ${SSPI_ENABLE.name} is ${SSPI_ENABLE.value}: the transfer routines poll ${FLAG}.
}

void ${P}_BusCollisionISR(void)
{
    ${BCLI_FLAG.name} = 0;
    ${CON2}bits.PEN = 1;
}
<#assign sspIsr = tokens.SSPI_ISRFunction bclIsr = tokens.BCLI_ISRFunction>

void ${sspIsr}(void)
{
<#if bclIsr == sspIsr>
    if (${BCLI_FLAG.name})
    {
        ${P}_BusCollisionISR();
    }
</#if>
    ${P}_ISR();
}
<#if bclIsr != sspIsr>

void ${bclIsr}(void)
{
    ${P}_BusCollisionISR();
}
</#if>
