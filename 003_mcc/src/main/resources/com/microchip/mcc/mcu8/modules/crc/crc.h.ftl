/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Start(void);
void ${moduleNameUpperCase}_WriteData(uint16_t data);
uint16_t ${moduleNameUpperCase}_CalculatedResultGet(void);
void ${moduleNameUpperCase}_SCAN_SetAddressLimit(uint32_t startAddr, uint32_t endAddr);
void ${moduleNameUpperCase}_SCAN_StartScanner(void);
<#if usingCRCInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionNameCRC}(void);
</#if>
<#if usingSCANInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionNameSCAN}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
