/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
bool ${moduleNameUpperCase}_OutputStatusGet(void);
<#if interruptEnabled>
void ${isrName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
