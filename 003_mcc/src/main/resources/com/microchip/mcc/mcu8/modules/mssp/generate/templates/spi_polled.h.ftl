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
<#if isInterruptDriven == "true">

void ${P}_ISR(void);
</#if>

#endif // ${P}_H
