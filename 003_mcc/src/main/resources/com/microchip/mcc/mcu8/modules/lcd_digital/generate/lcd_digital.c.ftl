/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Segment LCD driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${initializers[0]}(void)
{
    LCDCONbits.LCDEN = 0;
<#list initUIRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#list initSEGRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#list initLCDDataRegisters as reg>
    ${reg.name} = 0x00;
</#list>
<#if useInterrupt && interruptAvailable>
    ${interruptFlagName} = 0;
    ${interruptEnableBit} = 1;
</#if>
<#list lcdPostReg as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}

void ${moduleNameUpperCase}_Enable(void)
{
    LCDCONbits.LCDEN = 1;
}

void ${moduleNameUpperCase}_Disable(void)
{
    LCDCONbits.LCDEN = 0;
}

void ${moduleNameUpperCase}_SetContrast(uint8_t contrast)
{
<#if ifLCDSTAvail && contrastReg == "LCDCST">
    LCDCST = (uint8_t)(contrast & 0x07);
<#elseif ifLCDSTAvail>
    ${contrastReg}bits.LCDCST = (uint8_t)(contrast & 0x07);
<#else>
    (void)contrast;
</#if>
}
<#if useInterrupt && interruptAvailable>

void ${interruptFunction}(void)
{
    ${interruptFlagName} = 0;
}
</#if>
