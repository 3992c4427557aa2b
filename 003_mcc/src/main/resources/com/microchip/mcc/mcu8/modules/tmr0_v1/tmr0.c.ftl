/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#if useInterrupt>

void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

<#if timer0mode16bit>
static volatile uint16_t timer0ReloadVal;
<#else>
static volatile uint8_t timer0ReloadVal;
</#if>

void ${moduleNameUpperCase}_Initialize(void)
{
<#list tmrConReg as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
    // Load the reload value
<#if timer0mode16bit>
    timer0ReloadVal = (uint16_t)((${TMRH} << 8) | ${TMRL});
<#else>
    timer0ReloadVal = ${TMRL};
</#if>

    // Clear the interrupt flag
    ${interruptFlagName} = 0;
<#if useInterrupt>
    // Enable the interrupt
    ${interruptEnableBitName} = 1;
    ${moduleNameUpperCase}_SetInterruptHandler(${moduleNameUpperCase}_DefaultInterruptHandler);
</#if>
<#if TCONbits_TMRON??>

    // Timer start: <#if timerstart>on<#else>off</#if>
    ${TCONbits_TMRON} = ${timerstart?then("1", "0")};
</#if>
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
<#else>
uint8_t ${moduleNameUpperCase}_ReadTimer(void)
{
    return ${TMRL};
}

void ${moduleNameUpperCase}_WriteTimer(uint8_t timerVal)
{
    ${TMRL} = timerVal;
}
</#if>

void ${moduleNameUpperCase}_Reload(void)
{
    ${moduleNameUpperCase}_WriteTimer(timer0ReloadVal);
}

<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
<#if tickerFactor?has_content && tickerFactor != "0">
    static volatile uint16_t CountCallBack = 0;
</#if>
    // Clear the interrupt flag and reload the counter
    ${interruptFlagName} = 0;
    ${moduleNameUpperCase}_WriteTimer(timer0ReloadVal);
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
