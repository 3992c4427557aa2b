/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Data signal modulator driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${initializers[0]}(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if MDOE_Bit??>
    ${MDOE_Bit} = ${MDOE_Val};   // MDOUT pin output ${MDOE_Com}
</#if>
<#if MDSLR_Bit??>
    ${MDSLR_Bit} = ${MDSLR_Val};   // slew rate limiting ${MDSLR_Com}
</#if>
<#if MDOPOL_Bit??>
    ${MDOPOL_Bit} = ${MDOPOL_Val};   // output ${MDPOL_Com}
</#if>
<#if MDEN_Bit??>
    ${MDEN_Bit} = ${MDEN_Val};   // ${MDEN_Com} the modulator
</#if>
}
<#if MDBIT_Bit??>

void ${moduleNameUpperCase}_ManualModulationSet(void)
{
    ${MDBIT_Bit} = 1;
}

void ${moduleNameUpperCase}_ManualModulationClear(void)
{
    ${MDBIT_Bit} = 0;
}
</#if>
