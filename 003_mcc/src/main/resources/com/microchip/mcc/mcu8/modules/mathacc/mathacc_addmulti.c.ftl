<#import "mathacc_common.ftl" as m>
<@m.head "mathacc${instanceNumber}.c" "add/multiply"/>

#include <xc.h>
#include "mathacc${instanceNumber}.h"

<@m.init initRegistersAddMulti/>

int32_t ${moduleNameUpperCase}_AddMultiply(uint16_t a, uint16_t b, uint16_t c)
{
    ${pidK1HRegister} = (uint8_t)(c >> 8);
    ${pidK1LRegister} = (uint8_t)c;
    ${moduleNameUpperCase}_Run(a, b);
    return ${moduleNameUpperCase}_Output();
}
