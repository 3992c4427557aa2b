/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
  Mode: <#if timer0mode16bit>16-bit<#else>8-bit</#if> timer
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_StartTimer(void);
void ${moduleNameUpperCase}_StopTimer(void);
<#if timer0mode16bit>
uint16_t ${moduleNameUpperCase}_ReadTimer(void);
void ${moduleNameUpperCase}_WriteTimer(uint16_t timerVal);
<#else>
uint8_t ${moduleNameUpperCase}_ReadTimer(void);
void ${moduleNameUpperCase}_WriteTimer(uint8_t timerVal);
</#if>
void ${moduleNameUpperCase}_Reload(void);
<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
void ${moduleNameUpperCase}_SetInterruptHandler(void (* InterruptHandler)(void));
extern void (*${moduleNameUpperCase}_InterruptHandler)(void);
void ${moduleNameUpperCase}_DefaultInterruptHandler(void);
<#else>
bool ${moduleNameUpperCase}_HasOverflowOccured(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
