/**
  PWM${instanceNumber} (${moduleNameUpperCase} in PWM mode) Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "pwm${instanceNumber}.h"

void PWM${instanceNumber}_Initialize(void)
{
    // Set the PWM to the options selected in the user interface; duty cycle register value ${pwmCCPRDisplayValue}
<#list initRegisters_Pwm as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if timerselpresence && timerSelect??>

    // Selecting ${timerSelectStringName}
    ${timerSelect} = ${timerSelectValue};
</#if>
}

void PWM${instanceNumber}_LoadDutyValue(uint16_t dutyValue)
{
    // ${pulseWidthAlignment} selects the alignment of the 10-bit duty value
    if (${pulseWidthAlignment})
    {
        dutyValue <<= 6;
    }
    ${resultHigh} = (uint8_t)(dutyValue >> 8);
    ${resultLow} = (uint8_t)dutyValue;
}

bool PWM${instanceNumber}_OutputStatusGet(void)
{
    return ${outputStatus};
}
