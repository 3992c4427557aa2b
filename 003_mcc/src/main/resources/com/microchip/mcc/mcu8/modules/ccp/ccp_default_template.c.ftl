/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // ${moduleNameUpperCase} is off; its registers keep their reset values
<#list initRegisters_Default as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}
