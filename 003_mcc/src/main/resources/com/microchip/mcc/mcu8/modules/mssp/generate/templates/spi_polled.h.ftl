<#assign P = componentName?upper_case>
/**
  ${P} Generated Driver API Header File (MSSP in SPI ${spiMode} mode)

  @File Name
    ${componentName?lower_case}.h
*/

#ifndef ${P}_H
#define ${P}_H

#include <stdbool.h>
#include <stddef.h>
#include <stdint.h>

typedef enum
{
<#list spiConfgurationValues?keys as name>
    ${name}<#sep>,</#sep>
</#list>
} ${componentName?lower_case}_modes_t;

/** Initializes ${P} with the default configuration (${spiComMode}, ${ActSpiClkSpeed} Hz). */
void ${P}_Initialize(void);

/** Opens ${P} with one of the configurations; false if it is already open. */
bool ${P}_Open(${componentName?lower_case}_modes_t spiUniqueConfiguration);
void ${P}_Close(void);

uint8_t ${P}_ExchangeByte(uint8_t data);
void ${P}_ExchangeBlock(void *block, size_t blockSize);
void ${P}_WriteBlock(void *block, size_t blockSize);
void ${P}_ReadBlock(void *block, size_t blockSize);
<#assign F = componentName>
/** Sends byte (the byte received meanwhile is dropped). */
void ${F}_WriteByte(uint8_t byte);
/** Receives a byte (sending 0). */
uint8_t ${F}_ReadByte(void);
<#if isInterruptDriven == "true">

void ${P}_ISR(void);
/** handler runs from ${F}_Isr once a byte is through. */
void ${F}_SetInterruptHandler(void (*handler)(void));
void ${F}_Isr(void);
/** Called by the interrupt manager. */
void ${tokens.SSPI_ISRFunction}(void);
<#if tokens.BCLI_ISRFunction != tokens.SSPI_ISRFunction>
void ${tokens.BCLI_ISRFunction}(void);
</#if>
</#if>

#endif // ${P}_H
