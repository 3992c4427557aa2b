/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice} (ADC1 and ADC2)
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // set the ADC1 and ADC2 to the options selected in the user interface
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if usesInterruptAD1I>

    // Clear the ADC1 interrupt flag and enable the ADC1 interrupt
    ${adc1InterruptFlagName} = 0;
    ${interrupt1EnableBitName} = 1;
</#if>
<#if usesInterruptAD2I>

    // Clear the ADC2 interrupt flag and enable the ADC2 interrupt
    ${adc2InterruptFlagName} = 0;
    ${interrupt2EnableBitName} = 1;
</#if>
}
<#list 1..2 as n>

void ADC${n}_SelectChannel(adc${n}_channel_t channel)
{
    ${.vars["adc" + n + "ChannelSelect"]} = channel;
    ${.vars["enableADC" + n]} = 1;
}

void ADC${n}_StartConversion(void)
{
    ${.vars["adc" + n + "startConversion"]} = 1;
}

bool ADC${n}_IsConversionDone(void)
{
    return ((bool)(!${.vars["adc" + n + "startConversion"]}));
}

adc_result_t ADC${n}_GetConversionResult(void)
{
    return ((adc_result_t)((${.vars["adc" + n + "result0High"]} << 8) + ${.vars["adc" + n + "result0Low"]}));
}

adc_result_t ADC${n}_GetConversion(adc${n}_channel_t channel)
{
    ADC${n}_SelectChannel(channel);
    ${.vars["adc" + n + "startConversion"]} = 1;
    while (${.vars["adc" + n + "startConversion"]})
    {
<#if useWatchdog>
        CLRWDT();
</#if>
    }
    return ADC${n}_GetConversionResult();
}

void ADC${n}_SetPrechargeTime(uint8_t prechargeTime)
{
    ${.vars["adc" + n + "PrechargeTime"]} = prechargeTime;
}

void ADC${n}_SetAcquisitionTime(uint8_t acquisitionTime)
{
    ${.vars["adc" + n + "AcquisitionTime"]} = acquisitionTime;
}

void ADC${n}_EnableDoubleSampling(void)
{
    ${.vars["adc" + n + "DoubleSamplingEnable"]} = 1;
}

uint8_t ADC${n}_GetStageStatus(void)
{
    return ${.vars["adc" + n + "StageStatus"]};
}
</#list>

void ${moduleNameUpperCase}_StartSynchronizedConversion(void)
{
    ${synchronizedConversion} = 1;
}
<#if usesInterruptAD1I>

void ${moduleNameUpperCase}_${interrupt1FunctionName}(void)
{
    ${adc1InterruptFlagName} = 0;
}
</#if>
<#if usesInterruptAD2I>

void ${moduleNameUpperCase}_${interrupt2FunctionName}(void)
{
    ${adc2InterruptFlagName} = 0;
}
</#if>
