/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>
#include <time.h>

void ${moduleNameUpperCase}_Initialize(void);
bool ${moduleNameUpperCase}_TimeGet(struct tm *currentTime);
void ${moduleNameUpperCase}_TimeSet(struct tm *initialTime);
<#if isRtccAlarmEnabled>
void ${moduleNameUpperCase}_AlarmTimeSet(struct tm *alarmTime);
</#if>
<#if useRtccInterrupt>
void ${moduleNameUpperCase}_ISR(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
