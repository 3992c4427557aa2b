/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Start(void);
void ${moduleNameUpperCase}_Stop(void);
bool ${moduleNameUpperCase}_CheckOutputStatus(void);
void ${moduleNameUpperCase}_LoadBufferSet(void);
void ${moduleNameUpperCase}_PhaseSet(uint16_t phaseCount);
void ${moduleNameUpperCase}_DutyCycleSet(uint16_t dutyCycleCount);
void ${moduleNameUpperCase}_PeriodSet(uint16_t periodCount);
void ${moduleNameUpperCase}_OffsetSet(uint16_t offsetCount);
uint16_t ${moduleNameUpperCase}_TimerCountGet(void);
bool ${moduleNameUpperCase}_IsOffsetMatchOccured(void);
bool ${moduleNameUpperCase}_IsPhaseMatchOccured(void);
bool ${moduleNameUpperCase}_IsDutyCycleMatchOccured(void);
bool ${moduleNameUpperCase}_IsPeriodMatchOccured(void);
<#if useInterrupt>
void ${moduleNameUpperCase}_ISR(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
