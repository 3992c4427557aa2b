/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Digital-to-analog converter driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${initializers[0]}(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}

void ${moduleNameUpperCase}_SetOutput(uint8_t inputData)
{
    ${DACCON1register} = inputData;
}

uint8_t ${moduleNameUpperCase}_GetOutput(void)
{
    return ${DACCON1register};
}
