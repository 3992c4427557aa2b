/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Start(void);
void ${moduleNameUpperCase}_Stop(void);
uint8_t ${moduleNameUpperCase}_Counter8BitGet(void);
void ${moduleNameUpperCase}_Counter8BitSet(uint8_t timerVal);
void ${moduleNameUpperCase}_Period8BitSet(uint8_t periodVal);
<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
void ${moduleNameUpperCase}_SetInterruptHandler(void (* InterruptHandler)(void));
extern void (*${moduleNameUpperCase}_InterruptHandler)(void);
void ${moduleNameUpperCase}_DefaultInterruptHandler(void);
<#else>
bool ${moduleNameUpperCase}_HasOverflowOccured(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
