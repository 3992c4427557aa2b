/**
  SPI master (spi_master.h): one entry a configuration, each opening its SPI driver with its settings.
*/
#ifndef _SPI_MASTER_H
#define _SPI_MASTER_H

#include <stdint.h>
#include <stdbool.h>
#include <stddef.h>
<#list spiHeaders as header>
#include "../${header}"
</#list>

typedef enum
{
<#list spiConfigurationNames as name>
    ${name}<#if name?has_next>,</#if>
<#else>
    SPI_MASTER_NO_CONFIGURATION
</#list>
} spi_master_configurations_t;

typedef struct
{
<#list spiMasterFunctionNames?keys?sort as f>
    ${spiMasterFunctionNames[f]};
</#list>
} spi_master_functions_t;

extern const spi_master_functions_t spiMaster[];

<#list spiConfigurationNames as name>
bool ${spiConfgurationValues[name].masterOpen}(void);
</#list>
bool spi_master_open(spi_master_configurations_t config);

#endif /* _SPI_MASTER_H */
