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
<#if MDCHPOL_Bit??>
    ${MDCHPOL_Bit} = ${MDCHPOL_Val};   // carrier high ${MDCHPOL_Com}
</#if>
<#if MDCHSYNC_Bit??>
    ${MDCHSYNC_Bit} = ${MDCHSYNC_Val};   // carrier high sync ${MDCHSYNC_Com}
</#if>
<#if MDCLPOL_Bit??>
    ${MDCLPOL_Bit} = ${MDCLPOL_Val};   // carrier low ${MDCLPOL_Com}
</#if>
<#if MDCLSYNC_Bit??>
    ${MDCLSYNC_Bit} = ${MDCLSYNC_Val};   // carrier low sync ${MDCLSYNC_Com}
</#if>
<#if MDOPOL_Bit??>
    ${MDOPOL_Bit} = ${MDOPOL_Val};   // output ${MDOPOL_Com}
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
