<#assign s = pcgConfiguration.settings>
<#assign N = s.globalSettings.moduleName>
<#assign i = s.globalSettings.instance>
/**
  ${N} Generated Driver File (polled)
  Device: ${pcgConfiguration.device}; ${pcgConfiguration.productVersion}
*/
#include "${N?lower_case}.h"
<#if s.usePrintf>
#include <stdio.h>
</#if>

void ${N}_Initialize(void)
{
<#list pcgConfiguration.data.registers as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}

uint8_t ${N}_Read(void)
{
    while (!U${i}STAbits.URXDA)
    {
    }
    if (U${i}STAbits.OERR)
    {
        U${i}STAbits.OERR = 0;
    }
    return U${i}RXREG;
}

void ${N}_Write(uint8_t txData)
{
    while (U${i}STAbits.UTXBF)
    {
    }
    U${i}TXREG = txData;
}

bool ${N}_IsRxReady(void)
{
    return U${i}STAbits.URXDA;
}

bool ${N}_IsTxReady(void)
{
    return !U${i}STAbits.UTXBF;
}

bool ${N}_IsTxDone(void)
{
    return U${i}STAbits.TRMT;
}
<#if s.usePrintf>

/* printf and the other stdio output go out on ${N}. */
int __attribute__((__section__(".libc.write"))) write(int handle, void *buffer, unsigned int len)
{
    unsigned int n;
    for (n = 0; n < len; n++)
    {
        ${N}_Write(((uint8_t *) buffer)[n]);
    }
    return len;
}
</#if>
