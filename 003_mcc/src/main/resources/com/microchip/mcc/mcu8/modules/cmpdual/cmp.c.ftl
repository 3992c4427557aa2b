/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice} (comparators C1 and C2)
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
<#if interruptEnabled>

    // Clear the comparator interrupt flag and enable the interrupt
    ${interruptFlagName} = 0;
    ${interruptEnableBitName} = 1;
</#if>
}

bool ${moduleNameUpperCase}_GetC1OutputStatus(void)
{
    return (${cmconRegName}bits.C1OUT);
}

bool ${moduleNameUpperCase}_GetC2OutputStatus(void)
{
    return (${cmconRegName}bits.C2OUT);
}
<#if interruptEnabled>

void ${isrName}(void)
{
    // Clear the comparator interrupt flag
    ${interruptFlagName} = 0;
}
</#if>
