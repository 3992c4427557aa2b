/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ADCC_H
#define ADCC_H

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>

typedef uint16_t adc_result_t;

typedef enum
{
<#list channels as channel>
    ${channel.name} = ${channel.value}<#sep>,</#sep>
</#list>
} adcc_channel_t;

void ADCC_Initialize(void);
void ADCC_StartConversion(adcc_channel_t channel);
bool ADCC_IsConversionDone(void);
adc_result_t ADCC_GetConversionResult(void);
adc_result_t ADCC_GetSingleConversion(adcc_channel_t channel);
void ADCC_StopConversion(void);
void ADCC_SetStopOnInterrupt(void);
void ADCC_SetRepeatCount(uint8_t repeatCount);
void ADCC_ClearAccumulator(void);
uint16_t ADCC_GetAccumulatorValue(void);
void ADCC_DefineSetPoint(uint16_t setPoint);
void ADCC_SetUpperThreshold(uint16_t upperThreshold);
void ADCC_SetLowerThreshold(uint16_t lowerThreshold);
uint16_t ADCC_GetErrorCalculation(void);
<#if usesInterruptADI>
void ADCC_${interruptFunctionName}(void);
</#if>
<#if usesInterruptADTI && thresholdInterruptFlagName??>
void ADCC_${thresholdInterruptFunctionName}(void);
</#if>

#endif // ADCC_H
