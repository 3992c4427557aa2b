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
