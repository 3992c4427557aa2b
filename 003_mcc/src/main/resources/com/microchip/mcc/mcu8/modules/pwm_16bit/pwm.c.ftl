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
<#if useInterrupt>
    // Clear and enable the interrupt
    ${flagName} = 0;
    ${interruptEnableBitName} = 1;
</#if>
}

void ${moduleNameUpperCase}_Start(void)
{
    ${PWMCONRegister}bits.${enableBitName} = 1;
}

void ${moduleNameUpperCase}_Stop(void)
{
    ${PWMCONRegister}bits.${enableBitName} = 0;
}

bool ${moduleNameUpperCase}_CheckOutputStatus(void)
{
    return (bool)${PWMCONRegister}bits.${pwmoutBitName};
}

void ${moduleNameUpperCase}_LoadBufferSet(void)
{
    ${PWMLDCONRegister}bits.${loadBufferBitName} = 1;
}

void ${moduleNameUpperCase}_PhaseSet(uint16_t phaseCount)
{
    ${PhaseHighRegister} = (uint8_t)(phaseCount >> 8);
    ${PhaseLowRegister} = (uint8_t)phaseCount;
}

void ${moduleNameUpperCase}_DutyCycleSet(uint16_t dutyCycleCount)
{
    ${DutyCycleHighRegister} = (uint8_t)(dutyCycleCount >> 8);
    ${DutyCycleLowRegister} = (uint8_t)dutyCycleCount;
}

void ${moduleNameUpperCase}_PeriodSet(uint16_t periodCount)
{
    ${PeriodHighRegister} = (uint8_t)(periodCount >> 8);
    ${PeriodLowRegister} = (uint8_t)periodCount;
}

void ${moduleNameUpperCase}_OffsetSet(uint16_t offsetCount)
{
    ${OffsetHighRegister} = (uint8_t)(offsetCount >> 8);
    ${OffsetLowRegister} = (uint8_t)offsetCount;
}

uint16_t ${moduleNameUpperCase}_TimerCountGet(void)
{
    return (uint16_t)((${TimerHighRegister} << 8) | ${TimerLowRegister});
}

bool ${moduleNameUpperCase}_IsOffsetMatchOccured(void)
{
    bool status = (bool)${INTFRegister}bits.${OffsetInterruptFlag};
    ${INTFRegister}bits.${OffsetInterruptFlag} = 0;
    return status;
}

bool ${moduleNameUpperCase}_IsPhaseMatchOccured(void)
{
    bool status = (bool)${INTFRegister}bits.${PhaseInterruptFlag};
    ${INTFRegister}bits.${PhaseInterruptFlag} = 0;
    return status;
}

bool ${moduleNameUpperCase}_IsDutyCycleMatchOccured(void)
{
    bool status = (bool)${INTFRegister}bits.${DutyCycleInterruptFlag};
    ${INTFRegister}bits.${DutyCycleInterruptFlag} = 0;
    return status;
}

bool ${moduleNameUpperCase}_IsPeriodMatchOccured(void)
{
    bool status = (bool)${INTFRegister}bits.${PeriodInterruptFlag};
    ${INTFRegister}bits.${PeriodInterruptFlag} = 0;
    return status;
}
<#if useInterrupt>

void ${moduleNameUpperCase}_ISR(void)
{
    // add your ${moduleNameUpperCase} interrupt custom code
    ${flagName} = 0;
}
</#if>
