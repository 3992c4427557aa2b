/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

/** Initializes the ${moduleNameUpperCase}<#if timerstart> and starts it</#if>. */
void ${initializers[0]}(void);

void ${moduleNameUpperCase}_StartTimer(void);
void ${moduleNameUpperCase}_StopTimer(void);
void ${moduleNameUpperCase}_LoadPeriodRegister(uint8_t periodVal);
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void);
void ${moduleNameUpperCase}_SetInterruptHandler(void (*InterruptHandler)(void));
void ${moduleNameUpperCase}_DefaultInterruptHandler(void);
extern void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

#endif // ${moduleNameUpperCase}_H
