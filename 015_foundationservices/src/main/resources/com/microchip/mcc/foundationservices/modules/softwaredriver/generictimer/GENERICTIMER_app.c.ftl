#include "generic_tmr.h"
<#if timerHeader??>
#include "../${timerHeader}"
</#if>

void TMR_Start(void)                 { <#if StartTimer??>${StartTimer}();</#if> }
void TMR_Stop(void)                  { <#if StopTimer??>${StopTimer}();</#if> }
uint16_t TMR_Read(void)              { return <#if ReadTimer??>${ReadTimer}()<#else>0</#if>; }
void TMR_Write(uint16_t value)       { <#if WriteTimer??>${WriteTimer}(value);</#if> }
void TMR_SetInterruptHandler(void (*handler)(void)) { <#if SetInterruptHandler??>${SetInterruptHandler}(handler);</#if> }
