#include "${SPISlaveFunctions.spiHeader}"

void ${SPISlaveFunctions.init}(void)
{
<#list spiPins?keys as pin>
<#list ["setDigital", "setInput"] as k>
<#assign v = spiPins[pin][k]!"">
<#if v?starts_with("/*")>
    // ${pin}: ${v?replace("/*", "")?replace("*/", "")?trim}
<#elseif v?has_content>
    ${v}    // ${pin} slave select
</#if>
</#list>
</#list>
}

bool spi_slave_open(${SPISlaveFunctions.configurationType} config)
{
    switch (config)
    {
<#list spiConfigurationNames as name>
<#assign f = SPIDriverFunctions[name]>
        case ${name}:
            return ${f.spiOpen}(${f.configName!name});
</#list>
        default:
            return false;
    }
}

uint8_t spi_slave_exchangeByte(${SPISlaveFunctions.configurationType} config, uint8_t b)
{
    switch (config)
    {
<#list spiConfigurationNames as name>
        case ${name}:
            return ${SPIDriverFunctions[name].exchangeByte}(b);
</#list>
        default:
            return 0;
    }
}
