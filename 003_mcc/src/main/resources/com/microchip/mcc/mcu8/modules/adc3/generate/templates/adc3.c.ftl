/**
  ${moduleNameUpperCase} (${moduleInstance}) Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // Common settings: clock, trigger, charge pump and scan selection
<#list registers as reg>
    ${reg.name} = ${reg.hexValue};
</#list>
<#list 1..4 as n>
<#if .vars["enableCtx" + n]>

    // Context ${n} (${.vars["labelCtx" + n]}): ADCTX selects the context the registers below address
    ADCTX = ${n - 1};
<#list .vars["ctx" + n + "Registers"] as reg>
    ${reg.name} = ${reg.hexValue};
</#list>
</#if>
</#list>
<#if enableAdcInterrupt>

    // Clear the ADC interrupt flag and enable the ADC interrupt
    PIR1bits.ADIF = 0;
    PIE1bits.ADIE = 1;
</#if>

    // Common control (ADON last)
    ${ADCON0.name} = ${ADCON0.hexValue};
}

void ${moduleNameUpperCase}_StartConversion(adc_context_t context)
{
    ADCTX = context;
    ADCON0bits.GO = 1;
}

bool ${moduleNameUpperCase}_IsConversionDone(void)
{
    return (!ADCON0bits.GO);
}

adc_result_t ${moduleNameUpperCase}_GetConversionResult(adc_context_t context)
{
    ADCTX = context;
    return ((adc_result_t)((ADRESH << 8) + ADRESL));
}

void ${moduleNameUpperCase}_SelectChannel(adc_context_t context, adc_channel_t channel)
{
    ADCTX = context;
    ADPCH = channel;
}
<#if enableAdcInterrupt>

void ${moduleNameUpperCase}_ISR(void)
{
    PIR1bits.ADIF = 0;
}
</#if>
