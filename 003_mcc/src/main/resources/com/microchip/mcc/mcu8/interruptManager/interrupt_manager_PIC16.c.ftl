<#-- interrupt_manager.c without priorities: one interrupt routine calling the ISR of each enabled interrupt. -->
/**
  @File Name
    interrupt_manager.c

  @Summary
    Interrupt manager of ${selectedDevice} (driver version ${driverVersion!""}).
*/

#include "interrupt_manager.h"
#include "mcc.h"

void INTERRUPT_Initialize(void)
{
<#if IPENData??>
    // ${IPENData.comment}
    ${IPENData.name} = ${IPENData.value};
</#if>
}

void __interrupt() INTERRUPT_InterruptManager(void)
{
    // interrupt handler
<#list highInterrupts as interrupt>
<#if interrupt.isISRSupported>
    ${interrupt?is_first?then("if", "else if")}(<#if interrupt.isPeripheralInterrupt && pieAvailable>${INTCON}bits.PEIE == 1 && </#if>${interrupt.enableBitName} == 1 && ${interrupt.flagName} == 1)
    {
        ${interrupt.handlerName}();
    }
</#if>
</#list>
<#if hasHighInterrupts>
    else
    {
        //Unhandled Interrupt
    }
</#if>
}
