/**
  ${moduleNameUpperCase} (${moduleInstance}) Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

typedef uint16_t adc_result_t;

typedef enum
{
<#list 1..4 as n>
    ${.vars["labelCtx" + n]} = ${n - 1}<#sep>,</#sep>
</#list>
} adc_context_t;

typedef enum
{
<#list channels as channel>
    ${channel.name} = ${channel.value}<#sep>,</#sep>
</#list>
} adc_channel_t;

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_StartConversion(adc_context_t context);
bool ${moduleNameUpperCase}_IsConversionDone(void);
adc_result_t ${moduleNameUpperCase}_GetConversionResult(adc_context_t context);
void ${moduleNameUpperCase}_SelectChannel(adc_context_t context, adc_channel_t channel);
<#if enableAdcInterrupt>
void ${moduleNameUpperCase}_ISR(void);
</#if>

#endif // ${moduleNameUpperCase}_H
