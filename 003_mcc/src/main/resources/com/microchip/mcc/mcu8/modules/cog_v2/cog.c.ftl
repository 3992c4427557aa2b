/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // Set the ${moduleNameUpperCase} to the options selected in the user interface
<#list initRegisters as reg>

    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if interruptEnabled>

    // Clear the COG interrupt flag and enable the interrupt
    ${interruptflagBitName} = 0;
    ${interruptEnableBit} = 1;
</#if>
}

void ${moduleNameUpperCase}_AutoShutdownEventSet(void)
{
    // Setting the ${GASDESettingName} bit of ${COGASDregName} starts an auto-shutdown event
    ${COGASDregName}bits.${GASDESettingName} = 1;
}

void ${moduleNameUpperCase}_AutoShutdownEventClear(void)
{
    ${COGASDregName}bits.${GASDESettingName} = 0;
}
<#if interruptEnabled>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    // Clear the COG interrupt flag
    ${interruptflagBitName} = 0;
}
</#if>
