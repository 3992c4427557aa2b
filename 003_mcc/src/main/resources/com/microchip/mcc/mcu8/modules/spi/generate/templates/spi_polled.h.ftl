/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
  ${spiModePins!""}, ${spiComMode!""}, clock ${clockSourceSelection!""}, actual speed ${ActClkSpeed!""} Hz
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>
#include <stddef.h>

void ${moduleNameUpperCase}_Initialize(void);
bool ${moduleNameUpperCase}_Open(void);
void ${moduleNameUpperCase}_Close(void);
uint8_t ${moduleNameUpperCase}_ExchangeByte(uint8_t data);
void ${moduleNameUpperCase}_ExchangeBlock(void *block, size_t blockSize);
void ${moduleNameUpperCase}_WriteBlock(void *block, size_t blockSize);
void ${moduleNameUpperCase}_ReadBlock(void *block, size_t blockSize);
<#if (useInterrupt!false) || (useRxInterrupt!false) || (useTxInterrupt!false)>
void ${moduleNameUpperCase}_ISR(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
