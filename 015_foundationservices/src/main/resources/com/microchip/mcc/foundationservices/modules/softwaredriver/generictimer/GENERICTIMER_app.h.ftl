/**
  Generic timer interface (generic_tmr.h)<#if timerHeader??> over ${timerHeader}</#if>
*/
#ifndef _GENERIC_TMR_H
#define _GENERIC_TMR_H

#include <stdint.h>

void TMR_Start(void);
void TMR_Stop(void);
uint16_t TMR_Read(void);
void TMR_Write(uint16_t value);
void TMR_SetInterruptHandler(void (*handler)(void));

#endif /* _GENERIC_TMR_H */
