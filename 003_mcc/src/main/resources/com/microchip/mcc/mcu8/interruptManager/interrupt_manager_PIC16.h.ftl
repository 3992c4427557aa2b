<#-- interrupt_manager.h without priorities: global and peripheral interrupt macros. -->
#ifndef INTERRUPT_MANAGER_H
#define INTERRUPT_MANAGER_H

#define INTERRUPT_GlobalInterruptEnable() (${INTCON}bits.GIE = 1)
#define INTERRUPT_GlobalInterruptDisable() (${INTCON}bits.GIE = 0)
#define INTERRUPT_PeripheralInterruptEnable() (${INTCON}bits.PEIE = 1)
#define INTERRUPT_PeripheralInterruptDisable() (${INTCON}bits.PEIE = 0)

void INTERRUPT_Initialize(void);

#endif // INTERRUPT_MANAGER_H
