/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
<#assign uart = (loadedUARTInstance!"")>
<#if uart != "">#include "${uart?lower_case}.h"
</#if>
<#list initFunction as f>
void ${moduleNameUpperCase}_${f.customName}(void)
{
<#if (ppsCode!"") != "">
    ${ppsCode}
</#if>
<#if uart != "">
    ${uart?upper_case}_Initialize();
</#if>
}
</#list>

void ${moduleNameUpperCase}_Write(uint8_t byte)
{
<#if uart != "">
    ${uart?upper_case}_Write(byte);
<#else>
    (void)byte; /* no UART is selected */
</#if>
}

uint8_t ${moduleNameUpperCase}_Read(void)
{
<#if uart != "">
    return ${uart?upper_case}_Read();
<#else>
    return 0; /* no UART is selected */
</#if>
}

bool ${moduleNameUpperCase}_IsRxReady(void)
{
<#if uart != "">
    return ${uart?upper_case}_IsRxReady();
<#else>
    return false; /* no UART is selected */
</#if>
}
