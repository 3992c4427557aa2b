/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
bool ${moduleNameUpperCase}_IsLogicLevel(void);
<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunction}(void);
<#else>
bool ${moduleNameUpperCase}_GetInterruptFlag(void);
void ${moduleNameUpperCase}_ClearInterruptFlag(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
