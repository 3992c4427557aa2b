<#import "mathacc_common.ftl" as m>
<@m.head "mathacc${instanceNumber}.c" "PID controller"/>

#include <xc.h>
#include "mathacc${instanceNumber}.h"

#define ${moduleNameUpperCase}_K1 ${k1Value}
#define ${moduleNameUpperCase}_K2 ${k2Value}
#define ${moduleNameUpperCase}_K3 ${k3Value}

<@m.init initRegistersPidCtl/>

void ${moduleNameUpperCase}_LoadCoefficients(void)
{
    ${pidK1HRegister} = (uint8_t)((${moduleNameUpperCase}_K1) >> 8);
    ${pidK1LRegister} = (uint8_t)(${moduleNameUpperCase}_K1);
    ${pidK2HRegister} = (uint8_t)((${moduleNameUpperCase}_K2) >> 8);
    ${pidK2LRegister} = (uint8_t)(${moduleNameUpperCase}_K2);
    ${pidK3HRegister} = (uint8_t)((${moduleNameUpperCase}_K3) >> 8);
    ${pidK3LRegister} = (uint8_t)(${moduleNameUpperCase}_K3);
    ${pidZ1URegister} = 0;
    ${pidZ1HRegister} = 0;
    ${pidZ1LRegister} = 0;
    ${pidZ2URegister} = 0;
    ${pidZ2HRegister} = 0;
    ${pidZ2LRegister} = 0;
}

int32_t ${moduleNameUpperCase}_PIDCalculate(uint16_t setPoint, uint16_t input)
{
    ${moduleNameUpperCase}_Run(input, setPoint);
    return ${moduleNameUpperCase}_Output();
}
