/**
  SPI slave (${SPISlaveFunctions.spiHeader}): configurations on SPI peripheral drivers
*/
#ifndef _SPI_SLAVE_H
#define _SPI_SLAVE_H

#include <stdint.h>
#include <stdbool.h>
#include <stddef.h>
<#list headers as header>
#include "${header}"
</#list>

typedef enum
{
<#list spiConfigurationNames as name>
    ${name}<#if name?has_next>,</#if>
<#else>
    SPI_SLAVE_NO_CONFIGURATION
</#list>
} ${SPISlaveFunctions.configurationType};

void ${SPISlaveFunctions.init}(void);
bool spi_slave_open(${SPISlaveFunctions.configurationType} config);
uint8_t spi_slave_exchangeByte(${SPISlaveFunctions.configurationType} config, uint8_t b);

#endif /* _SPI_SLAVE_H */
