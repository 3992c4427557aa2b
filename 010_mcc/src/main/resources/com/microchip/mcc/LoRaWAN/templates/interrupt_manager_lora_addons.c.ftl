/* LoRaWAN: interrupt_manager_lora_addons.c */
#include "interrupt_manager_lora_addons.h"
#include "radio_interface.h"

void LORAWAN_InterruptsInit(void)
{
<#list 0..5 as i>
<#assign irq = .vars["DIO" + i + "_INTERRUPT"]!"">
<#if irq?has_content>
    /* DIO${i} on ${irq} */
</#if>
</#list>
<#if EXTINT == "enabled">
    /* external interrupts come from EXT_INT */
</#if>
}
