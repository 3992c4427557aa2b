/**
  AT${instanceNumber} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // Set the angular timer to the options selected in the user interface
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if useInterrupt>

    // Clear the AT interrupt flag and enable the AT interrupt
    ${interruptFlagName} = 0;
    ${interruptEnableBitName} = 1;
</#if>
}

uint16_t ${moduleNameUpperCase}_GetPeriod(void)
{
    return (((uint16_t)(${periodHighRegister} & 0x7F) << 8) | ${periodLowRegister});
}

bool ${moduleNameUpperCase}_IsPeriodOverflow(void)
{
    return ${periodOverflowBit};
}

uint16_t ${moduleNameUpperCase}_GetPhase(void)
{
    return (((uint16_t)${phaseHighRegister} << 8) | ${phaseLowRegister});
}

int16_t ${moduleNameUpperCase}_GetPeriodError(void)
{
    return (int16_t)(((uint16_t)${errorHighRegister} << 8) | ${errorLowRegister});
}

void ${moduleNameUpperCase}_SetResolution(uint16_t resolution)
{
    ${resolutionHighRegister} = (uint8_t)(resolution >> 8);
    ${resolutionLowRegister} = (uint8_t)resolution;
}

void ${moduleNameUpperCase}_SetMissingPulseDelay(uint16_t delay)
{
    ${missingPulseHighRegister} = (uint8_t)(delay >> 8);
    ${missingPulseLowRegister} = (uint8_t)delay;
}

void ${moduleNameUpperCase}_SetPoint(uint16_t setPoint)
{
    ${pointLoadHighRegister} = (uint8_t)(setPoint >> 8);
    ${pointLoadLowRegister} = (uint8_t)setPoint;
}

bool ${moduleNameUpperCase}_IsAccelerating(void)
{
    return !${accelerationSignBit};
}

bool ${moduleNameUpperCase}_IsValidMeasurement(void)
{
    return ${validMeasurementBit};
}
<#list 1..3 as i>
<#if .vars["isCapture" + i + "Mode"]!false>

uint16_t ${moduleNameUpperCase}_GetCapture${i}(void)
{
    return (((uint16_t)${.vars["cc" + i + "HighRegister"]} << 8) | ${.vars["cc" + i + "LowRegister"]});
}
</#if>
<#if .vars["isCompare" + i + "Mode"]!false>

void ${moduleNameUpperCase}_SetCompare${i}(uint16_t compareValue)
{
    ${.vars["cc" + i + "HighRegister"]} = (uint8_t)(compareValue >> 8);
    ${.vars["cc" + i + "LowRegister"]} = (uint8_t)compareValue;
}
</#if>
</#list>
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
<#if isPeriodInterruptEnabled!false>
    if (${periodInterruptFlag})
    {
        ${periodInterruptFlag} = 0;
    }
</#if>
<#if isPhaseInterruptEnabled!false>
    if (${phaseInterruptFlag})
    {
        ${phaseInterruptFlag} = 0;
    }
</#if>
<#if isMissingPulseInterruptEnabled!false>
    if (${missingPulseInterruptFlag})
    {
        ${missingPulseInterruptFlag} = 0;
    }
</#if>
<#list 1..3 as i>
<#if .vars["cc" + i + "Interrupt"]!false>
    if (${.vars["cc" + i + "InterruptFlag"]})
    {
        ${.vars["cc" + i + "InterruptFlag"]} = 0;
    }
</#if>
</#list>
    ${interruptFlagName} = 0;
}
</#if>
