/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef TIMER_1MS_H
#define TIMER_1MS_H

#include <stdint.h>

/* 1 ms time base: TIMER_1MS_Tick() is called every millisecond<#if (isTimerLoaded!"") == "enabled"> from the ${timerModuleNameUpperCase} interrupt</#if>. */
void TIMER_1MS_Initialize(void);
void TIMER_1MS_Tick(void);
uint32_t TIMER_1MS_Get(void);

#endif
