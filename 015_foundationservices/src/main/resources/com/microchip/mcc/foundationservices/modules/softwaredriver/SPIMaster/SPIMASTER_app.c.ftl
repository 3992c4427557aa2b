#include "spi_master.h"

<#list spiConfigurationNames as name>
<#assign f = spiConfgurationValues[name]>
/* ${name}: ${f.configName!name} of ${f.spiHeader!""} */
bool ${f.masterOpen}(void)
{
    return ${f.spiOpen}(${f.configName!name});
}

</#list>
const spi_master_functions_t spiMaster[] = {
<#list spiConfigurationNames as name>
<#assign f = spiConfgurationValues[name]>
    {<#list spiMasterFunctionNames?keys?sort as k> .${k} = <#if k == "spiOpen">${f.masterOpen}<#else>${f[k]!"NULL"}</#if><#if k?has_next>,</#if></#list> }<#if name?has_next>,</#if>
<#else>
    {0}
</#list>
};

bool spi_master_open(spi_master_configurations_t config)
{
    return spiMaster[config].spiOpen();
}
