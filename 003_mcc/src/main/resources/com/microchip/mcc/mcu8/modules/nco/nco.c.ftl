/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Numerically controlled oscillator driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#if interruptEnabled>

void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

void ${initializers[0]}(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if interruptEnabled>
    ${interruptFlagName} = 0;
    ${moduleNameUpperCase}_SetInterruptHandler(${moduleNameUpperCase}_DefaultInterruptHandler);
    ${interruptEnableBitName} = 1;
</#if>
<#if ncoEnabled>
    ${NENSetting} = 1;
</#if>
}

bool ${moduleNameUpperCase}_GetOutputStatus(void)
{
    return (${NCOOUTBitName});
}
<#if interruptEnabled>

void <#if isVectoredInterruptEnabled>__interrupt(irq(${interruptIRQname})<#if IVTBaseAddress?has_content>, base(${IVTBaseAddress})</#if>) </#if>${isrName}(void)
{
    ${interruptFlagName} = 0;
    if (${moduleNameUpperCase}_InterruptHandler)
    {
        ${moduleNameUpperCase}_InterruptHandler();
    }
}

void ${moduleNameUpperCase}_SetInterruptHandler(void (*InterruptHandler)(void))
{
    ${moduleNameUpperCase}_InterruptHandler = InterruptHandler;
}

void ${moduleNameUpperCase}_DefaultInterruptHandler(void)
{
    // add your ${moduleNameUpperCase} interrupt custom code
}
</#if>
