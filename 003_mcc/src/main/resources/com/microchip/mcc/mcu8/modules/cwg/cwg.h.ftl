/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_LoadRiseDeadbandCount(uint8_t dutyValue);
void ${moduleNameUpperCase}_LoadFallDeadbandCount(uint8_t dutyValue);
void ${moduleNameUpperCase}_LoadBufferEnable(void);
bool ${moduleNameUpperCase}_IsModuleEnabled(void);
void ${moduleNameUpperCase}_AutoShutdownEventSet(void);
void ${moduleNameUpperCase}_AutoShutdownEventClear(void);
<#if interruptEnabled>
void ${isrName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
