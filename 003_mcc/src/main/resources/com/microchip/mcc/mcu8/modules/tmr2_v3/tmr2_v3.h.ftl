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
uint8_t ${moduleNameUpperCase}_ReadTimer(void);
void ${moduleNameUpperCase}_WriteTimer(uint8_t timerVal);
void ${moduleNameUpperCase}_LoadPeriodRegister(uint8_t periodVal);
<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
void ${moduleNameUpperCase}_SetInterruptHandler(void (* InterruptHandler)(void));
extern void (*${moduleNameUpperCase}_InterruptHandler)(void);
void ${moduleNameUpperCase}_DefaultInterruptHandler(void);
<#else>
bool ${moduleNameUpperCase}_HasOverflowOccured(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
