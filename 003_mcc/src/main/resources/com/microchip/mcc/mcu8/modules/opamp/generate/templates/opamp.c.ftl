/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
  Configuration: ${opAmpConfig!""}<#if opAmpConfig! == "nonInvAmp">, gain ${nonInvGainCalc!""}<#elseif opAmpConfig! == "invAmp">, gain ${invGainCalc!""}</#if>
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list ["OPACON1", "OPACON2", "OPACON3", "OPAHWC", "OPAORS", "OPAOFFSET", "OPACON0"] as alias>
<#if .vars[alias]??>
<#assign reg = .vars[alias]>
    // ${reg.csvComment}
    ${reg.name} = ${reg.hexValue};

</#if>
</#list>
}

void ${moduleNameUpperCase}_Enable(void)
{
    ${moduleNameUpperCase}CON0bits.EN = 1;
}

void ${moduleNameUpperCase}_Disable(void)
{
    ${moduleNameUpperCase}CON0bits.EN = 0;
}

void ${moduleNameUpperCase}_SetOffset(uint8_t offset)
{
    ${moduleNameUpperCase}OFFSET = offset;
}
