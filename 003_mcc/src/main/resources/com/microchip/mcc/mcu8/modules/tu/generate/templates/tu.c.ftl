/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
  Clock source: ${clockSourceSelection!""}, timer period ${timerPeriod!""}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list ["TU16CON1", "TU16HLT", "TU16CLK", "TU16ERS", "TU16PS", "TU16PRH", "TU16PRL", "TU16TMRH", "TU16TMRL", "TU16CON0"] as alias>
<#if .vars[alias]??>
<#assign reg = .vars[alias]>
    // ${reg.csvComment}
    ${reg.name} = ${reg.hexValue};

</#if>
</#list>
<#if enableUTmrInterrupt>
<#assign tui = module.moduleDescription.getInterrupt("TUI")>
    // Clear the interrupt flag and enable the interrupt
    ${tui.flag} = 0;
    ${tui.enable} = 1;
</#if>
}

void ${moduleNameUpperCase}_Start(void)
{
    ${moduleNameUpperCase}CON0bits.ON = 1;
}

void ${moduleNameUpperCase}_Stop(void)
{
    ${moduleNameUpperCase}CON0bits.ON = 0;
}

uint16_t ${moduleNameUpperCase}_CounterGet(void)
{
    ${moduleNameUpperCase}CON1bits.CAPT = 1;
    while (${moduleNameUpperCase}CON1bits.CAPT)
    {
    }
    return (uint16_t)((${moduleNameUpperCase}TMRH << 8) | ${moduleNameUpperCase}TMRL);
}

void ${moduleNameUpperCase}_CounterSet(uint16_t timerVal)
{
    ${moduleNameUpperCase}TMRH = (uint8_t)(timerVal >> 8);
    ${moduleNameUpperCase}TMRL = (uint8_t)timerVal;
}

void ${moduleNameUpperCase}_PeriodSet(uint16_t periodVal)
{
    ${moduleNameUpperCase}PRH = (uint8_t)(periodVal >> 8);
    ${moduleNameUpperCase}PRL = (uint8_t)periodVal;
}

uint16_t ${moduleNameUpperCase}_CaptureValueRead(void)
{
    return (uint16_t)((${moduleNameUpperCase}CRH << 8) | ${moduleNameUpperCase}CRL);
}
<#if enableUTmrInterrupt>

void <#if isVectoredInterrupt>__interrupt(irq(${tuInterrupt})<#if IVTBaseAddress??>, base(${IVTBaseAddress})</#if>) </#if>${moduleNameUpperCase}_${tokens.TUI_ISRFunction}(void)
{
    // a period match, zero or capture event: clear its flag
    ${moduleNameUpperCase}CON1bits.PRIF = 0;
    ${moduleNameUpperCase}CON1bits.ZIF = 0;
    ${moduleNameUpperCase}CON1bits.CIF = 0;
}
</#if>
