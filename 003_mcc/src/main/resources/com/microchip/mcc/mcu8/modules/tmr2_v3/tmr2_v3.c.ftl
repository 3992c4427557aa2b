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
    // Clear the interrupt flag
    ${interruptFlagName} = 0;
<#if useInterrupt>
    // Enable the interrupt
    ${interruptEnableBitName} = 1;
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
    // Clear the interrupt flag
    ${interruptFlagName} = 0;
<#if tickerFactor?has_content && tickerFactor != "0">
    // the callback runs every ${tickerFactor} period matches
</#if>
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
