/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    10-bit digital-to-analog converter driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#-- The double-buffer latch is loaded only when the screen's Double Buffer (DACLD) is enabled. -->
<#assign latch = dacBufferLoadRegisterExists && dacDoubleBufferLoadbit?? && (tokens[dacDoubleBufferLoadbit?keep_after("bits.")]!"") == "enabled">

void ${initializers[0]}(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if latch>
    ${dacDoubleBufferLoadbit} = 1;
</#if>
}

void ${moduleNameUpperCase}_SetOutput(uint16_t inputData)
{
<#if dacReferenceFormat??>
    if (${dacReferenceFormat})
    {
        inputData = (uint16_t)(inputData << 6);
    }
</#if>
    ${dacReferenceHighReg} = (uint8_t)(inputData >> 8);
    ${dacReferenceLowReg} = (uint8_t)inputData;
<#if latch>
    ${dacDoubleBufferLoadbit} = 1;
</#if>
}

uint16_t ${moduleNameUpperCase}_GetOutput(void)
{
    uint16_t value = (uint16_t)((${dacReferenceHighReg} << 8) | ${dacReferenceLowReg});
<#if dacReferenceFormat??>
    if (${dacReferenceFormat})
    {
        value = (uint16_t)(value >> 6);
    }
</#if>
    return value;
}
