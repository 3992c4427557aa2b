/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_StartCrc(void);
bool ${moduleNameUpperCase}_WriteData(${dataWidthDataType} data);
bool ${moduleNameUpperCase}_IsCrcBusy(void);
${polyDataType} ${moduleNameUpperCase}_GetCalculatedResult(bool reverse, ${polyDataType} xorValue);
void ${moduleNameUpperCase}_StartScanner(void);
void ${moduleNameUpperCase}_StopScanner(void);
<#if enableCrcInterrupt>
void ${moduleNameUpperCase}_CrcISR(void);
</#if>
<#if enableScannerInterrupt>
void ${moduleNameUpperCase}_ScannerISR(void);
</#if>

#endif // ${moduleNameUpperCase}_H
