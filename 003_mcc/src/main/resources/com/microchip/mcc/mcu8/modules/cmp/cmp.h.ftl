/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
bool ${moduleNameUpperCase}_GetOutputStatus(void);
<#if useInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
