<#-- interrupt_manager.c with high and low priorities: a routine for each priority. -->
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

    // Assign peripheral interrupt priority vectors
<#list highInterrupts as interrupt>
<#if interrupt.priorityBitName?has_content>
    // ${interrupt.name} - high priority
    ${interrupt.priorityBitName} = 1;
</#if>
</#list>
<#list (lowInterrupts![]) as interrupt>
<#if interrupt.priorityBitName?has_content>
    // ${interrupt.name} - low priority
    ${interrupt.priorityBitName} = 0;
</#if>
</#list>
}
<#macro routine interrupts>
<#list interrupts as interrupt>
<#if interrupt.isISRSupported>
    ${interrupt?is_first?then("if", "else if")}(${interrupt.enableBitName} == 1 && ${interrupt.flagName} == 1)
    {
        ${interrupt.handlerName}();
    }
</#if>
</#list>
<#if interrupts?has_content>
    else
    {
        //Unhandled Interrupt
    }
</#if>
</#macro>

void __interrupt() INTERRUPT_InterruptManagerHigh(void)
{
    // interrupt handler<#if !preemptiveHigh> (not preemptive)</#if>
<@routine highInterrupts/>
}
<#if hasLowInterrupts!false>

void __interrupt(low_priority) INTERRUPT_InterruptManagerLow(void)
{
    // interrupt handler<#if !(preemptiveLow!true)> (not preemptive)</#if>
<@routine lowInterrupts/>
}
</#if>
