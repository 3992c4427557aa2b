<#-- interrupt_manager.h with priorities or vectored interrupts: high/low global interrupt macros. -->
#ifndef INTERRUPT_MANAGER_H
#define INTERRUPT_MANAGER_H

#define INTERRUPT_GlobalInterruptHighEnable() (${INTCON}bits.GIEH = 1)
#define INTERRUPT_GlobalInterruptHighDisable() (${INTCON}bits.GIEH = 0)
#define INTERRUPT_GlobalInterruptLowEnable() (${INTCON}bits.GIEL = 1)
#define INTERRUPT_GlobalInterruptLowDisable() (${INTCON}bits.GIEL = 0)
<#if !priorityEnabled>
#define INTERRUPT_GlobalInterruptEnable() (${INTCON}bits.GIE = 1)
#define INTERRUPT_GlobalInterruptDisable() (${INTCON}bits.GIE = 0)
</#if>

void INTERRUPT_Initialize(void);

#endif // INTERRUPT_MANAGER_H
