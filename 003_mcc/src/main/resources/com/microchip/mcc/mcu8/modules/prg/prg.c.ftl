/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
}

void ${moduleNameUpperCase}_StartRampGeneration(void)
{
    // Load the new ramp settings
    ${prgRampGenControlStartBit} = 1;
}

bool ${moduleNameUpperCase}_IsReady(void)
{
    return (bool)${prgRampGenReadyBit};
}

void ${moduleNameUpperCase}_EnableOneShot(bool enable)
{
    ${prgEnableOneShotBit} = enable ? 1 : 0;
}

void ${moduleNameUpperCase}_UpdateSlope(uint8_t slopeValue)
{
    ${prgRampGenerationUpdateSlopeBit} = slopeValue;
    ${prgRampGenControlStartBit} = 1;
}
