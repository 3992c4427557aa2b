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
<#if timerselpresence == "timerselpresent" && CTSELsettingname?has_content>
    // Select the timer that drives the PWM
    ${CCPTMRSregname}bits.${CTSELsettingname} = 0x${CTSELvalue};
</#if>
}

void ${moduleNameUpperCase}_LoadDutyValue(uint16_t dutyValue)
{
    // Writing to 8 MSBs of the PWM duty cycle in PWMDCH register
    PWM${instanceNumber}DCH = (uint8_t)((dutyValue & 0x03FCu) >> 2);

    // Writing to 2 LSBs of the PWM duty cycle in PWMDCL register
    PWM${instanceNumber}DCL = (uint8_t)((dutyValue & 0x0003u) << 6);
}
