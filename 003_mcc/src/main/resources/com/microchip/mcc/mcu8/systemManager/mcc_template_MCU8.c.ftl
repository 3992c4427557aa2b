<#-- mcc.c: system initialisation (the oscillator, watchdog and PMD set-up and every module's initialiser). -->
/**
  @File Name
    mcc.c

  @Summary
    System initialisation for ${selectedDevice} (driver version ${driverVersion!""}).
*/

#include "mcc.h"

void SYSTEM_Initialize(void)
{
<#if useInterruptManager>
    INTERRUPT_Initialize();
</#if>
<#if !moduleInitializers?seq_contains("PIN_MANAGER_Initialize")>
    PIN_MANAGER_Initialize();
</#if>
<#list moduleInitializers as initializer>
    ${initializer}();
</#list>
<#if DMAavailable && PriorityLockRegister??>
    SYSTEM_ArbiterLock();
</#if>
}

void OSCILLATOR_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if isPLLEnabled>
    // Wait for PLL to stabilize
    while(${pllrBitName} == 0)
    {
    }
</#if>
}
<#if PMDavailable>

void PMD_Initialize(void)
{
<#list PMDregisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}
</#if>
<#if includeWDTInitialiser>

void WDT_Initialize(void)
{
<#list WDTregisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}
</#if>
<#if DMAavailable && PriorityLockRegister??>

void SYSTEM_ArbiterLock(void)
{
    bool state = (unsigned char)GIE;
    GIE = 0;
    // bus priorities of the ISR, main, scanner and each enabled DMA channel, locked below
<#list arbiterPriorities + DMAPRreg as reg>
    ${reg.name} = ${reg.value};
</#list>
    ${PriorityLockRegister} = 0x55;
    ${PriorityLockRegister} = 0xAA;
    ${PriorityLockRegister}bits.${PriorityLockedBit} = 1;
    GIE = state;
}
</#if>
