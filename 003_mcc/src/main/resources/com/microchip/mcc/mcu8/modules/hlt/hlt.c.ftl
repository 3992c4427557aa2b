/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Hardware limit timer driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#if useInterrupt>

<#if tickerFactor != "0">
#define ${moduleNameUpperCase}_INTERRUPT_TICKER_FACTOR ${tickerFactor}
</#if>
void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

void ${initializers[0]}(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if useInterrupt>
    ${interruptFlagName} = 0;
    ${moduleNameUpperCase}_SetInterruptHandler(${moduleNameUpperCase}_DefaultInterruptHandler);
    ${interruptEnableBitName} = 1;
</#if>
<#list tmrConReg as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}

void ${moduleNameUpperCase}_StartTimer(void)
{
    ${startHLTTimer} = 1;
}

void ${moduleNameUpperCase}_StopTimer(void)
{
    ${startHLTTimer} = 0;
}

void ${moduleNameUpperCase}_LoadPeriodRegister(uint8_t periodVal)
{
    HLT${instanceNumber}PR = periodVal;
}
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
<#if tickerFactor != "0">
    static volatile uint16_t CountCallBack = 0;
</#if>
    ${interruptFlagName} = 0;
<#if tickerFactor != "0">
    if (++CountCallBack >= ${moduleNameUpperCase}_INTERRUPT_TICKER_FACTOR)
    {
        CountCallBack = 0;
        if (${moduleNameUpperCase}_InterruptHandler)
        {
            ${moduleNameUpperCase}_InterruptHandler();
        }
    }
<#else>
    if (${moduleNameUpperCase}_InterruptHandler)
    {
        ${moduleNameUpperCase}_InterruptHandler();
    }
</#if>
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
