/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
<#if initControlRegBits??>
<#list initControlRegBits as bit>
    // ${bit.comment}
    ${bit.name} = ${bit.value};
</#list>
</#if>
<#if useInterrupt>
    // Clear the comparator interrupt flag and enable the interrupt
    ${InterruptFlag} = 0;
    ${InterruptEnableBit} = 1;
</#if>
}

bool ${moduleNameUpperCase}_GetOutputStatus(void)
{
    return (${OutputBit});
}
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    // Clear the comparator interrupt flag
    ${InterruptFlag} = 0;
}
</#if>
