/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initUIRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
}

void ${moduleNameUpperCase}_SetPulse(void)
{
    // A pulse on the S input sets the latch
    SRCON0bits.SRPS = 1;
}

void ${moduleNameUpperCase}_ResetPulse(void)
{
    // A pulse on the R input resets the latch
    SRCON0bits.SRPR = 1;
}
