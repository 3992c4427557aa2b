/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice} (ADC1 and ADC2)
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

typedef uint16_t adc_result_t;
<#list 1..2 as n>

typedef enum
{
<#list .vars["channels" + n] as channel>
    ${channel.name} = ${channel.value}<#sep>,</#sep>
</#list>
} adc${n}_channel_t;
</#list>

void ${moduleNameUpperCase}_Initialize(void);
<#list 1..2 as n>
void ADC${n}_SelectChannel(adc${n}_channel_t channel);
void ADC${n}_StartConversion(void);
bool ADC${n}_IsConversionDone(void);
adc_result_t ADC${n}_GetConversionResult(void);
adc_result_t ADC${n}_GetConversion(adc${n}_channel_t channel);
void ADC${n}_SetPrechargeTime(uint8_t prechargeTime);
void ADC${n}_SetAcquisitionTime(uint8_t acquisitionTime);
void ADC${n}_EnableDoubleSampling(void);
uint8_t ADC${n}_GetStageStatus(void);
</#list>
void ${moduleNameUpperCase}_StartSynchronizedConversion(void);
<#if usesInterruptAD1I>
void ADC${interrupt1FunctionName}(void);
</#if>
<#if usesInterruptAD2I>
void ADC${interrupt2FunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
