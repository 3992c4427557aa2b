/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>

typedef int16_t adc_result_t;

typedef enum
{
<#list channels as channel>
    ${channel.name} = ${channel.value}<#sep>,</#sep>
</#list>
} adc_channel_t;

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_SelectChannel(adc_channel_t channel);
void ${moduleNameUpperCase}_StartConversion(void);
bool ${moduleNameUpperCase}_IsConversionDone(void);
adc_result_t ${moduleNameUpperCase}_GetConversionResult(void);
adc_result_t ${moduleNameUpperCase}_GetConversion(adc_channel_t channel);
<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
