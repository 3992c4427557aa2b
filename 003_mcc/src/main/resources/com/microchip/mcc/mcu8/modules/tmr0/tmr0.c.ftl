/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
  Clock source: ${OPTION_REG_TMRCS}, prescaler ${OPTION_REG_PSA} (${OPTION_REG_PS})
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#if useInterrupt>

void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

static volatile uint8_t timer0ReloadVal;

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
    // Load the reload value
    timer0ReloadVal = ${TMR0Value};

    // Clear the interrupt flag
    ${interruptFlagName} = 0;
<#if useInterrupt>
    // Enable the interrupt
    ${interruptEnableBitName} = 1;
    ${moduleNameUpperCase}_SetInterruptHandler(${moduleNameUpperCase}_DefaultInterruptHandler);
</#if>
}

uint8_t ${moduleNameUpperCase}_ReadTimer(void)
{
    return TMR0;
}

void ${moduleNameUpperCase}_WriteTimer(uint8_t timerVal)
{
    TMR0 = timerVal;
}

void ${moduleNameUpperCase}_Reload(void)
{
    TMR0 = timer0ReloadVal;
}

<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
<#if tickerFactor?has_content && tickerFactor != "0">
    static volatile uint16_t CountCallBack = 0;
</#if>
    // Clear the interrupt flag and reload the counter
    ${interruptFlagName} = 0;
    TMR0 = timer0ReloadVal;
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
