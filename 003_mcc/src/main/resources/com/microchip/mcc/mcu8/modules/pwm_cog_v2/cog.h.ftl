/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_AutoShutdownEventSet(void);
void ${moduleNameUpperCase}_AutoShutdownEventClear(void);
bool ${moduleNameUpperCase}_IsAutoShutdownEventActive(void);
<#if interruptEnabled>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
