/**
  ${pwmUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
  Mode: ${s1pwmMode!""}, frequency ${s1pwmActualFreq!""}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Enable(void);
void ${moduleNameUpperCase}_Disable(void);
void ${moduleNameUpperCase}_WritePeriodRegister(uint16_t periodCount);
void ${moduleNameUpperCase}_SetSlice1Output1DutyCycleRegister(uint16_t registerValue);
void ${moduleNameUpperCase}_SetSlice1Output2DutyCycleRegister(uint16_t registerValue);
void ${moduleNameUpperCase}_LoadBufferRegisters(void);
<#if isPWMInterruptEnabled>
void ${moduleNameUpperCase}_${tokens.PWMI_ISRFunction}(void);
</#if>
<#if isPWMPeriodInterruptEnabled>
void ${moduleNameUpperCase}_${tokens.PWMPI_ISRFunction}(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
