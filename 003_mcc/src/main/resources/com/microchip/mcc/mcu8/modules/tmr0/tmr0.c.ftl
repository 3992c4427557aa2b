/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
  Clock source: ${OPTION_REG_TMRCS}, prescaler ${OPTION_REG_PSA} (${OPTION_REG_PS})
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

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
    // Clear the interrupt flag and reload the counter
    ${interruptFlagName} = 0;
    TMR0 = timer0ReloadVal;
<#if tickerFactor?has_content && tickerFactor != "0">
    // the callback runs every ${tickerFactor} overflows
</#if>
    // add your ${moduleNameUpperCase} interrupt custom code
}
<#else>
bool ${moduleNameUpperCase}_HasOverflowOccured(void)
{
    return (bool)${interruptFlagName};
}
</#if>
