/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
<#if interruptEnabled>
    // Clear and enable the auto-shutdown interrupt
    ${interruptflagBitName} = 0;
    ${interruptEnableBit} = 1;
</#if>
}

void ${moduleNameUpperCase}_AutoShutdownEventSet(void)
{
    ${COGASDregName}bits.${GASDESettingName} = 1;
}

void ${moduleNameUpperCase}_AutoShutdownEventClear(void)
{
    ${COGASDregName}bits.${GASDESettingName} = 0;
}

bool ${moduleNameUpperCase}_IsAutoShutdownEventActive(void)
{
    return (bool)${COGASDregName}bits.${GASDESettingName};
}
<#if interruptEnabled>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    // add your ${moduleNameUpperCase} auto-shutdown interrupt custom code
    ${interruptflagBitName} = 0;
}
</#if>
