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

typedef enum
{
<#list spiConfgurationNames?keys?sort as name>
    ${spiConfgurationNames[name].configName!name}<#sep>,</#sep>
</#list>
} ${moduleNameLowerCase}_modes_t;

void ${moduleNameUpperCase}_Initialize(void);
bool ${moduleNameUpperCase}_Open(${moduleNameLowerCase}_modes_t spiUniqueConfiguration);
void ${moduleNameUpperCase}_Close(void);
uint8_t ${moduleNameUpperCase}_ExchangeByte(uint8_t data);
void ${moduleNameUpperCase}_ExchangeBlock(void *block, size_t blockSize);
void ${moduleNameUpperCase}_WriteBlock(void *block, size_t blockSize);
void ${moduleNameUpperCase}_ReadBlock(void *block, size_t blockSize);
void ${moduleNameUpperCase}_WriteByte(uint8_t byte);
uint8_t ${moduleNameUpperCase}_ReadByte(void);
<#if (useInterrupt!false) || (useRxInterrupt!false) || (useTxInterrupt!false)>
void ${moduleNameUpperCase}_ISR(void);
</#if>
<#if isInterruptDriven == "true">
void ${moduleNameUpperCase}_SetInterruptHandler(void (*handler)(void));
void ${moduleNameUpperCase}_Isr(void);
<#list [[useInterrupt, tokens.SPII_ISRFunction], [useRxInterrupt, tokens.SPIRXI_ISRFunction], [useTxInterrupt, tokens.SPITXI_ISRFunction]] as i>
<#if i[0]>
void ${moduleNameUpperCase}_${i[1]}(void);
</#if>
</#list>
</#if>

#endif /* ${moduleNameUpperCase}_H */
