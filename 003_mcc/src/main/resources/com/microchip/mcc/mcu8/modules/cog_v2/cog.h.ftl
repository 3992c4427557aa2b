/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_AutoShutdownEventSet(void);
void ${moduleNameUpperCase}_AutoShutdownEventClear(void);
<#if interruptEnabled>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
