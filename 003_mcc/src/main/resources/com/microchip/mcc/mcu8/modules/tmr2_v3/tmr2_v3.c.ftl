/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#if useInterrupt>

void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
    // Clear the interrupt flag
    ${interruptFlagName} = 0;
<#if useInterrupt>
    // Enable the interrupt
    ${interruptEnableBitName} = 1;
    ${moduleNameUpperCase}_SetInterruptHandler(${moduleNameUpperCase}_DefaultInterruptHandler);
</#if>

<#list tmrConReg as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}

void ${moduleNameUpperCase}_StartTimer(void)
{
    ${startTimer} = 1;
}

void ${moduleNameUpperCase}_StopTimer(void)
{
    ${startTimer} = 0;
}

uint8_t ${moduleNameUpperCase}_ReadTimer(void)
{
    return TMR${instanceNumber};
}

void ${moduleNameUpperCase}_WriteTimer(uint8_t timerVal)
{
    TMR${instanceNumber} = timerVal;
}

void ${moduleNameUpperCase}_LoadPeriodRegister(uint8_t periodVal)
{
    PR${instanceNumber} = periodVal;
}

<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
<#if tickerFactor?has_content && tickerFactor != "0">
    static volatile uint16_t CountCallBack = 0;
</#if>
    // Clear the interrupt flag
    ${interruptFlagName} = 0;
<#if tickerFactor?has_content && tickerFactor != "0">
    // Call the handler every ${tickerFactor} period matches
    if (++CountCallBack >= ${tickerFactor})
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

void ${moduleNameUpperCase}_SetInterruptHandler(void (* InterruptHandler)(void))
{
    ${moduleNameUpperCase}_InterruptHandler = InterruptHandler;
}

void ${moduleNameUpperCase}_DefaultInterruptHandler(void)
{
    // add your ${moduleNameUpperCase} interrupt custom code
}
<#else>
bool ${moduleNameUpperCase}_HasOverflowOccured(void)
{
    // check if the period match occurred
    bool status = (bool)${interruptFlagName};
    if (status)
    {
        ${interruptFlagName} = 0;
    }
    return status;
}
</#if>
