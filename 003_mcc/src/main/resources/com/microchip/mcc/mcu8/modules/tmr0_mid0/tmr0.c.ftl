/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

<#if timer0mode16bit>
static volatile uint16_t timer0ReloadVal16bit;
</#if>
<#if useInterrupt>
void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
<#if timer0mode16bit>
    // Load the reload value
    timer0ReloadVal16bit = (uint16_t)((TMR0H << 8) | TMR0L);

</#if>
    // Clear the interrupt flag
    ${interruptFlagName} = 0;
<#if useInterrupt>
<#if isHighPriority??>
    // Interrupt priority: <#if isHighPriority>high<#else>low</#if>
</#if>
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
    ${TCONbits_TMRON} = 1;
}

void ${moduleNameUpperCase}_StopTimer(void)
{
    ${TCONbits_TMRON} = 0;
}

<#if timer0mode16bit>
uint16_t ${moduleNameUpperCase}_ReadTimer(void)
{
    uint8_t readValLow = ${TMRL};
    uint8_t readValHigh = ${TMRH};
    return (uint16_t)((readValHigh << 8) | readValLow);
}

void ${moduleNameUpperCase}_WriteTimer(uint16_t timerVal)
{
    ${TMRH} = (uint8_t)(timerVal >> 8);
    ${TMRL} = (uint8_t)timerVal;
}

void ${moduleNameUpperCase}_Reload(void)
{
    ${TMRH} = (uint8_t)(timer0ReloadVal16bit >> 8);
    ${TMRL} = (uint8_t)timer0ReloadVal16bit;
}
<#else>
uint8_t ${moduleNameUpperCase}_ReadTimer(void)
{
    return ${TMRL};
}

void ${moduleNameUpperCase}_WriteTimer(uint8_t timerVal)
{
    ${TMRL} = timerVal;
}

void ${moduleNameUpperCase}_Reload(uint8_t periodVal)
{
    ${TMRH} = periodVal;
}
</#if>

<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
<#if tickerFactor?has_content && tickerFactor != "0">
    static volatile uint16_t CountCallBack = 0;
</#if>
    // Clear the interrupt flag
    ${interruptFlagName} = 0;
<#if timer0mode16bit>
    ${TMRH} = (uint8_t)(timer0ReloadVal16bit >> 8);
    ${TMRL} = (uint8_t)timer0ReloadVal16bit;
</#if>
<#if tickerFactor?has_content && tickerFactor != "0">
    // Call the handler every ${tickerFactor} overflows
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
    return (bool)${interruptFlagName};
}
</#if>
