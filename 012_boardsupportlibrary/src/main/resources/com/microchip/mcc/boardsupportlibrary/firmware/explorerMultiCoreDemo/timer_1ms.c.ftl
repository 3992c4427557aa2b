/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "timer_1ms.h"
<#if (isTimerLoaded!"") == "enabled">#include "${timerModuleNameLowerCase}.h"
</#if>
static volatile uint32_t timer_1ms_count = 0;

void TIMER_1MS_Initialize(void) { timer_1ms_count = 0; }
void TIMER_1MS_Tick(void) { timer_1ms_count++; }
uint32_t TIMER_1MS_Get(void) { return timer_1ms_count; }
