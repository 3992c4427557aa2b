/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice} (compare mode)
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_SetCompareCount(uint16_t compareCount);
bool ${moduleNameUpperCase}_OutputStatusGet(void);
<#if usesInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
