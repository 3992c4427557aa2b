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
    // Clear the interrupt flags
    ${overflowInterruptFlagName} = 0;
    ${PRAcquInterruptFlagName} = 0;
    ${PWAcquInterruptFlagName} = 0;
<#if usesOverflowInterrupt>
    ${overflowInterruptEnableBitName} = 1;
</#if>
<#if usesPRAcquInterrupt>
    ${PRAcquInterruptEnableBitName} = 1;
</#if>
<#if usesPWAcquInterrupt>
    ${PWAcquInterruptEnableBitName} = 1;
</#if>
<#if SMTGO == "enabled">

    // Start the data acquisition
    ${SMTGO_Bit} = 1;
</#if>
}

void ${moduleNameUpperCase}_DataAcquisitionEnable(void)
{
    ${SMTGO_Bit} = 1;
}

void ${moduleNameUpperCase}_DataAcquisitionDisable(void)
{
    ${SMTGO_Bit} = 0;
}

void ${moduleNameUpperCase}_ManualTimerReset(void)
{
    ${SMTRST_Bit} = 1;
}

void ${moduleNameUpperCase}_SetPeriod(uint32_t periodVal)
{
    ${SMTPRU} = (uint8_t)(periodVal >> 16);
    ${SMTPRH} = (uint8_t)(periodVal >> 8);
    ${SMTPRL} = (uint8_t)periodVal;
}

uint32_t ${moduleNameUpperCase}_GetPeriod(void)
{
    return (((uint32_t)${SMTPRU} << 16) | ((uint32_t)${SMTPRH} << 8) | ${SMTPRL});
}

uint32_t ${moduleNameUpperCase}_GetCapturedPeriod(void)
{
    return (((uint32_t)SMT${instanceNumber}CPRU << 16) | ((uint32_t)SMT${instanceNumber}CPRH << 8) | SMT${instanceNumber}CPRL);
}

uint32_t ${moduleNameUpperCase}_GetCapturedPulseWidth(void)
{
    return (((uint32_t)SMT${instanceNumber}CPWU << 16) | ((uint32_t)SMT${instanceNumber}CPWH << 8) | SMT${instanceNumber}CPWL);
}

uint32_t ${moduleNameUpperCase}_GetTimerValue(void)
{
    return (((uint32_t)SMT${instanceNumber}TMRU << 16) | ((uint32_t)SMT${instanceNumber}TMRH << 8) | SMT${instanceNumber}TMRL);
}
<#if usesOverflowInterrupt>

void ${moduleNameUpperCase}_${overflowInterruptFunctionName}(void)
{
    // add your ${moduleNameUpperCase} overflow interrupt custom code
    ${overflowInterruptFlagName} = 0;
}
</#if>
<#if usesPRAcquInterrupt>

void ${moduleNameUpperCase}_${PRAcquInterruptFunctionName}(void)
{
    // add your ${moduleNameUpperCase} period acquisition interrupt custom code
    ${PRAcquInterruptFlagName} = 0;
}
</#if>
<#if usesPWAcquInterrupt>

void ${moduleNameUpperCase}_${PWAcquInterruptFunctionName}(void)
{
    // add your ${moduleNameUpperCase} pulse width acquisition interrupt custom code
    ${PWAcquInterruptFlagName} = 0;
}
</#if>
