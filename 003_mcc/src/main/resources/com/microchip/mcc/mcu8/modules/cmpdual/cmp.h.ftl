/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
bool ${moduleNameUpperCase}_GetC1OutputStatus(void);
bool ${moduleNameUpperCase}_GetC2OutputStatus(void);
<#if interruptEnabled>
void ${isrName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
