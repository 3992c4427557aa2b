/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_DataAcquisitionEnable(void);
void ${moduleNameUpperCase}_DataAcquisitionDisable(void);
void ${moduleNameUpperCase}_ManualTimerReset(void);
void ${moduleNameUpperCase}_SetPeriod(uint32_t periodVal);
uint32_t ${moduleNameUpperCase}_GetPeriod(void);
uint32_t ${moduleNameUpperCase}_GetCapturedPeriod(void);
uint32_t ${moduleNameUpperCase}_GetCapturedPulseWidth(void);
uint32_t ${moduleNameUpperCase}_GetTimerValue(void);
<#if usesOverflowInterrupt>
void ${moduleNameUpperCase}_${overflowInterruptFunctionName}(void);
</#if>
<#if usesPRAcquInterrupt>
void ${moduleNameUpperCase}_${PRAcquInterruptFunctionName}(void);
</#if>
<#if usesPWAcquInterrupt>
void ${moduleNameUpperCase}_${PWAcquInterruptFunctionName}(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
