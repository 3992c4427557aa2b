/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
  Timer period: ${timerPeriod!""} (${periodCount!""} counts)
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Start(void);
void ${moduleNameUpperCase}_Stop(void);
uint16_t ${moduleNameUpperCase}_CounterGet(void);
void ${moduleNameUpperCase}_CounterSet(uint16_t timerVal);
void ${moduleNameUpperCase}_PeriodSet(uint16_t periodVal);
uint16_t ${moduleNameUpperCase}_CaptureValueRead(void);
<#if enableUTmrInterrupt>
void ${moduleNameUpperCase}_${tokens.TUI_ISRFunction}(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
