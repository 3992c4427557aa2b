/**
  AT${instanceNumber} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
uint16_t ${moduleNameUpperCase}_GetPeriod(void);
bool ${moduleNameUpperCase}_IsPeriodOverflow(void);
uint16_t ${moduleNameUpperCase}_GetPhase(void);
int16_t ${moduleNameUpperCase}_GetPeriodError(void);
void ${moduleNameUpperCase}_SetResolution(uint16_t resolution);
void ${moduleNameUpperCase}_SetMissingPulseDelay(uint16_t delay);
void ${moduleNameUpperCase}_SetPoint(uint16_t setPoint);
bool ${moduleNameUpperCase}_IsAccelerating(void);
bool ${moduleNameUpperCase}_IsValidMeasurement(void);
<#list 1..3 as i>
<#if .vars["isCapture" + i + "Mode"]!false>
uint16_t ${moduleNameUpperCase}_GetCapture${i}(void);
</#if>
<#if .vars["isCompare" + i + "Mode"]!false>
void ${moduleNameUpperCase}_SetCompare${i}(uint16_t compareValue);
</#if>
</#list>
<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
