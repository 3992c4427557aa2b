/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

static volatile uint16_t timer${instanceNumber}ReloadVal;
<#if useInterrupt>
void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
    timer${instanceNumber}ReloadVal = (uint16_t)((${TMRH} << 8) | ${TMRL});

    // Clear the interrupt flags
    ${interruptFlagName} = 0;
<#if GatedInterruptFlagName??>
    ${GatedInterruptFlagName} = 0;
</#if>
<#if useInterrupt>
    // Enable the overflow interrupt
    ${interruptEnableBitName} = 1;
    ${moduleNameUpperCase}_SetInterruptHandler(${moduleNameUpperCase}_DefaultInterruptHandler);
</#if>
<#if useGatedInterrupt?? && useGatedInterrupt>
    // Enable the gate interrupt
    ${GatedInterruptEnableBitName} = 1;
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

uint16_t ${moduleNameUpperCase}_ReadTimer(void)
{
    uint8_t readValLow = ${TMRL};
    uint8_t readValHigh = ${TMRH};
    return (uint16_t)((readValHigh << 8) | readValLow);
}

void ${moduleNameUpperCase}_WriteTimer(uint16_t timerVal)
{
<#if TCONbits_nTSYNC??>
    if (${TCONbits_nTSYNC} == 1)
    {
        // Stop the timer while writing an asynchronous counter
        ${TCONbits_TMRON} = 0;
        ${TMRH} = (uint8_t)(timerVal >> 8);
        ${TMRL} = (uint8_t)timerVal;
        ${TCONbits_TMRON} = 1;
        return;
    }
</#if>
    ${TMRH} = (uint8_t)(timerVal >> 8);
    ${TMRL} = (uint8_t)timerVal;
}

void ${moduleNameUpperCase}_Reload(void)
{
    ${moduleNameUpperCase}_WriteTimer(timer${instanceNumber}ReloadVal);
}
<#if TGCONbits_TGGO??>

void ${moduleNameUpperCase}_StartSinglePulseAcquisition(void)
{
    ${TGCONbits_TGGO} = 1;
}

uint8_t ${moduleNameUpperCase}_CheckGateValueStatus(void)
{
    return ${TGCONbits_TGVAL};
}
</#if>

<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
<#if tickerFactor?has_content && tickerFactor != "0">
    static volatile uint16_t CountCallBack = 0;

</#if>
    // Clear the overflow flag and reload the counter
    ${interruptFlagName} = 0;
    ${moduleNameUpperCase}_WriteTimer(timer${instanceNumber}ReloadVal);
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
<#if useGatedInterrupt?? && useGatedInterrupt>

void ${moduleNameUpperCase}_${GatedInterruptFunctionName}(void)
{
    // Clear the gate interrupt flag
    ${GatedInterruptFlagName} = 0;
}
</#if>
