/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Fixed voltage reference driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${initializers[0]}(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}
<#if FVRCONbits_FVRRDY??>

bool ${moduleNameUpperCase}_IsOutputReady(void)
{
    return (${FVRCONbits_FVRRDY});
}
</#if>
