/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice} (capture mode)
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
uint16_t ${moduleNameUpperCase}_CaptureRead(void);
<#if usesInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
