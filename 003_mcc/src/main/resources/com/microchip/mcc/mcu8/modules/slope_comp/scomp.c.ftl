/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${filePrefix}${moduleNameUpperCase}_Initialize(void)
{
<#list initUIRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};

</#list>
}

void ${functionPrefix}${moduleNameUpperCase}_Enable(void)
{
    SLPCCON0bits.SCEN = 1;
}

void ${functionPrefix}${moduleNameUpperCase}_Disable(void)
{
    SLPCCON0bits.SCEN = 0;
}
