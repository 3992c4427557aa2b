/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initUIRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if interruptflagBitName??>

    // Clear the interrupt flag
    ${interruptflagBitName} = 0;
<#if useInterrupt>
<#if isHighPriority??>
    // Interrupt priority: <#if isHighPriority>high<#else>low</#if>
</#if>
    // Enable the interrupt
    ${interruptenableBitName} = 1;
</#if>
</#if>
}

bool ${moduleNameUpperCase}_IsLogicLevel(void)
{
<#if zcdOutRegister??>
    return (bool)${zcdOutRegister.name}bits.${zcdOutRegister.value};
<#else>
    return false;
</#if>
}
<#if interruptflagBitName??>

<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunction}(void)
{
    // add your ${moduleNameUpperCase} interrupt custom code

    // Clear the interrupt flag
    ${interruptflagBitName} = 0;
}
<#else>
bool ${moduleNameUpperCase}_GetInterruptFlag(void)
{
    return (bool)${interruptflagBitName};
}

void ${moduleNameUpperCase}_ClearInterruptFlag(void)
{
    ${interruptflagBitName} = 0;
}
</#if>
</#if>
