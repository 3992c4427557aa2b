/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_StartTimer(void);
void ${moduleNameUpperCase}_StopTimer(void);
uint16_t ${moduleNameUpperCase}_ReadTimer(void);
void ${moduleNameUpperCase}_WriteTimer(uint16_t timerVal);
void ${moduleNameUpperCase}_Reload(void);
<#if TGCONbits_TGGO??>
void ${moduleNameUpperCase}_StartSinglePulseAcquisition(void);
uint8_t ${moduleNameUpperCase}_CheckGateValueStatus(void);
</#if>
<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
void ${moduleNameUpperCase}_SetInterruptHandler(void (* InterruptHandler)(void));
extern void (*${moduleNameUpperCase}_InterruptHandler)(void);
void ${moduleNameUpperCase}_DefaultInterruptHandler(void);
<#else>
bool ${moduleNameUpperCase}_HasOverflowOccured(void);
</#if>
<#if useGatedInterrupt?? && useGatedInterrupt>
void ${moduleNameUpperCase}_${GatedInterruptFunctionName}(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
