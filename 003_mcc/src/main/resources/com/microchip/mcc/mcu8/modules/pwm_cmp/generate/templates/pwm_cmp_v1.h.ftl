/**
  ${pwmUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
  Mode: ${s1pwmMode!""}, frequency ${s1pwmActualFreq!""}
*/
#ifndef ${pwmUpperCase}_H
#define ${pwmUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${pwmUpperCase}_Initialize(void);
void ${pwmUpperCase}_Enable(void);
void ${pwmUpperCase}_Disable(void);
void ${pwmUpperCase}_WritePeriodRegister(uint16_t periodCount);
void ${pwmUpperCase}_SetSlice1Output1DutyCycleRegister(uint16_t registerValue);
void ${pwmUpperCase}_SetSlice1Output2DutyCycleRegister(uint16_t registerValue);
void ${pwmUpperCase}_LoadBufferRegisters(void);
<#if isPWMInterruptEnabled>
void ${pwmUpperCase}_PWMI_ISR(void);
</#if>
<#if isPWMPeriodInterruptEnabled>
void ${pwmUpperCase}_PWMPI_ISR(void);
</#if>

#endif /* ${pwmUpperCase}_H */
