/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "adcc.h"

void ADCC_Initialize(void)
{
    // set the ADCC to the options selected in the user interface
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if usesInterruptADI>

    // Clear the ADC interrupt flag and enable the ADC interrupt
    ${interruptFlagName} = 0;
    ${interruptEnableBitName} = 1;
</#if>
<#if usesInterruptADTI && thresholdInterruptFlagName??>

    // Clear the ADC threshold interrupt flag and enable the ADC threshold interrupt
    ${thresholdInterruptFlagName} = 0;
    ${thresholdInterruptEnableBitName} = 1;
</#if>
}

void ADCC_StartConversion(adcc_channel_t channel)
{
    // select the A/D channel
    ${positiveChannelSelect} = channel;
    // Turn on the ADC module
    ${enableADC} = 1;
    // Start the conversion
    ${startConversion} = 1;
}

bool ADCC_IsConversionDone(void)
{
    return (!${startConversion});
}

adc_result_t ADCC_GetConversionResult(void)
{
    return ((adc_result_t)((${resultHigh} << 8) + ${resultLow}));
}

adc_result_t ADCC_GetSingleConversion(adcc_channel_t channel)
{
    ADCC_StartConversion(channel);
    while (${startConversion})
    {
<#if useWatchdog>
        CLRWDT();
</#if>
    }
    return ADCC_GetConversionResult();
}

void ADCC_StopConversion(void)
{
    ${startConversion} = 0;
}

void ADCC_SetStopOnInterrupt(void)
{
    ${StopOnInterruptEnable} = 1;
}

void ADCC_SetRepeatCount(uint8_t repeatCount)
{
    ${repeatCountValue} = repeatCount;
}

void ADCC_ClearAccumulator(void)
{
    ${clearAccumulator} = 1;
}

uint16_t ADCC_GetAccumulatorValue(void)
{
    return (((uint16_t)${accumulaterHigh} << 8) + ${accumulaterLow});
}

void ADCC_DefineSetPoint(uint16_t setPoint)
{
    ${setPointHigh} = (uint8_t)(setPoint >> 8);
    ${setPointLow} = (uint8_t)setPoint;
}

void ADCC_SetUpperThreshold(uint16_t upperThreshold)
{
    ${upperThresholdHigh} = (uint8_t)(upperThreshold >> 8);
    ${upperThresholdLow} = (uint8_t)upperThreshold;
}

void ADCC_SetLowerThreshold(uint16_t lowerThreshold)
{
    ${lowerThresholdHigh} = (uint8_t)(lowerThreshold >> 8);
    ${lowerThresholdLow} = (uint8_t)lowerThreshold;
}

uint16_t ADCC_GetErrorCalculation(void)
{
    return (((uint16_t)${errorHigh} << 8) + ${errorLow});
}
<#if usesInterruptADI>

void ADCC_${interruptFunctionName}(void)
{
    // Clear the ADCC interrupt flag
    ${interruptFlagName} = 0;
}
</#if>
<#if usesInterruptADTI && thresholdInterruptFlagName??>

void ADCC_${thresholdInterruptFunctionName}(void)
{
    // Clear the ADCC threshold interrupt flag
    ${thresholdInterruptFlagName} = 0;
}
</#if>
