/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
<#assign pwm = (intensityModuleLoaded!"") == "enabled" && (mccpInstacne!"") != "">
<#if pwm>#include "${mccpInstacne}.h"
</#if>
static uint16_t ${moduleNameLowerCase}_intensity = 0xFFFF;
static bool ${moduleNameLowerCase}_on = false;

void ${moduleNameUpperCase}_Initialize(void)
{
<#if (ppsEnable!"") == "enabled">
    ${ppsCode}
</#if>
    ${moduleNameUpperCase}_Off();
}

void ${moduleNameUpperCase}_IntensitySet(uint16_t intensity)
{
    ${moduleNameLowerCase}_intensity = intensity;
<#if pwm && (mccpDualCompareSetValue!"") != "">
    ${mccpDualCompareSetValue}(0, ${moduleNameLowerCase}_on ? intensity : 0);
</#if>
}

void ${moduleNameUpperCase}_On(void)
{
    ${moduleNameLowerCase}_on = true;
<#if pwm>
    ${mccpStart!""};
</#if>
    ${moduleNameUpperCase}_IntensitySet(${moduleNameLowerCase}_intensity);
}

void ${moduleNameUpperCase}_Off(void)
{
    ${moduleNameLowerCase}_on = false;
<#if pwm>
    ${mccpStop!""};
</#if>
    ${moduleNameUpperCase}_IntensitySet(${moduleNameLowerCase}_intensity);
}

void ${moduleNameUpperCase}_Toggle(void)
{
    if (${moduleNameLowerCase}_on) { ${moduleNameUpperCase}_Off(); } else { ${moduleNameUpperCase}_On(); }
}
