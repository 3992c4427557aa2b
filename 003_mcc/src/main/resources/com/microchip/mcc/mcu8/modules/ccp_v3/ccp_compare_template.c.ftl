/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // Set the ${moduleNameUpperCase} to the options selected in the user interface
<#list initRegisters_Compare as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if timerselpresence && timerSelect??>

    // Selecting ${timerSelectStringName}
    ${timerSelect} = ${timerSelectValue};
</#if>
<#if usesInterrupt>

    // Clear the CCP interrupt flag and enable the interrupt
    ${interruptFlagName} = 0;
    ${interruptEnableBitName} = 1;
</#if>
}

void ${moduleNameUpperCase}_SetCompareCount(uint16_t compareCount)
{
    ${resultHigh} = (uint8_t)(compareCount >> 8);
    ${resultLow} = (uint8_t)compareCount;
}

bool ${moduleNameUpperCase}_OutputStatusGet(void)
{
    return ${outputStatus};
}
<#if usesInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    ${interruptFlagName} = 0;
}
</#if>
