/**
  AT${instanceNumber} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef AT${instanceNumber}_H
#define AT${instanceNumber}_H

#include <stdint.h>
#include <stdbool.h>

void AT${instanceNumber}_Initialize(void);
uint16_t AT${instanceNumber}_GetPeriod(void);
bool AT${instanceNumber}_IsPeriodOverflow(void);
uint16_t AT${instanceNumber}_GetPhase(void);
int16_t AT${instanceNumber}_GetPeriodError(void);
void AT${instanceNumber}_SetResolution(uint16_t resolution);
void AT${instanceNumber}_SetMissingPulseDelay(uint16_t delay);
void AT${instanceNumber}_SetPoint(uint16_t setPoint);
bool AT${instanceNumber}_IsAccelerating(void);
bool AT${instanceNumber}_IsValidMeasurement(void);
<#list 1..3 as i>
<#if .vars["isCapture" + i + "Mode"]!false>
uint16_t AT${instanceNumber}_GetCapture${i}(void);
</#if>
<#if .vars["isCompare" + i + "Mode"]!false>
void AT${instanceNumber}_SetCompare${i}(uint16_t compareValue);
</#if>
</#list>
<#if useInterrupt>
void AT${instanceNumber}_${interruptFunctionName}(void);
</#if>

#endif // AT${instanceNumber}_H
