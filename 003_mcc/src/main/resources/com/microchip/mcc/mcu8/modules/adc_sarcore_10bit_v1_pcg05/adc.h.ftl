/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice} (ADC1 and ADC2)
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

typedef uint16_t adc_result_t;
<#-- Both enums share one scope: an ADC2 channel that ADC1 names with the same value is not
     repeated, and one that ADC1 names with another value takes an "ADC2_" prefix. -->
<#assign adc1Values = {}>
<#list channels1 as channel><#assign adc1Values += {channel.name: channel.value}></#list>
<#list 1..2 as n>
<#assign enumerators = []>
<#list .vars["channels" + n] as channel>
<#if n == 1 || !adc1Values[channel.name]??>
<#assign enumerators += [channel.name + " = " + channel.value]>
<#elseif adc1Values[channel.name] != channel.value>
<#assign enumerators += ["ADC2_" + channel.name + " = " + channel.value]>
</#if>
</#list>

<#if enumerators?has_content>
typedef enum
{
<#list enumerators as enumerator>
    ${enumerator}<#sep>,</#sep>
</#list>
} adc${n}_channel_t;
<#else>
typedef adc1_channel_t adc${n}_channel_t;
</#if>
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
void ${moduleNameUpperCase}_${interrupt1FunctionName}(void);
</#if>
<#if usesInterruptAD2I>
void ${moduleNameUpperCase}_${interrupt2FunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
