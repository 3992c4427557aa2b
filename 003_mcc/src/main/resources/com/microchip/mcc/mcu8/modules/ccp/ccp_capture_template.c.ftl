/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // Set the ${moduleNameUpperCase} to the options selected in the user interface
<#list initRegisters_Capture as reg>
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

uint16_t ${moduleNameUpperCase}_CaptureRead(void)
{
    // Capture value: ${resultHigh}:${resultLow}
    return ((uint16_t)${resultHigh} << 8) | ${resultLow};
}
<#if usesInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    ${interruptFlagName} = 0;
}
</#if>
