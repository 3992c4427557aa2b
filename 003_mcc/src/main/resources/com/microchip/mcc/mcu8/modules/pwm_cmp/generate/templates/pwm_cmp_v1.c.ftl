/**
  ${pwmUpperCase} Generated Driver File

  Device: ${selectedDevice}
  Clock: ${clockSelection!""}, requested frequency ${s1pwmFreq!""}, actual ${s1pwmActualFreq!""}
  Output 1 duty cycle ${s1out1Actualdc!""}%, output 2 duty cycle ${s1out2Actualdc!""}%
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${pwmUpperCase}_Initialize(void)
{
<#list ["PWMERS", "PWMCLK", "PWMLDS", "PWMPRL", "PWMPRH", "PWMCPRE", "PWMPIPOS", "PWMGIR", "PWMGIE", "PWMS1CFG", "PWMS1P1L", "PWMS1P1H", "PWMS1P2L", "PWMS1P2H", "PWMCON"] as alias>
<#if .vars[alias]??>
<#assign reg = .vars[alias]>
    // ${reg.csvComment}
    ${reg.name} = ${reg.hexValue};

</#if>
</#list>
}

void ${pwmUpperCase}_Enable(void)
{
    ${pwmUpperCase}CONbits.EN = 1;
}

void ${pwmUpperCase}_Disable(void)
{
    ${pwmUpperCase}CONbits.EN = 0;
}

void ${pwmUpperCase}_WritePeriodRegister(uint16_t periodCount)
{
    ${pwmUpperCase}PRL = (uint8_t)periodCount;
    ${pwmUpperCase}PRH = (uint8_t)(periodCount >> 8);
}

void ${pwmUpperCase}_SetSlice1Output1DutyCycleRegister(uint16_t registerValue)
{
    ${pwmUpperCase}S1P1L = (uint8_t)registerValue;
    ${pwmUpperCase}S1P1H = (uint8_t)(registerValue >> 8);
}

void ${pwmUpperCase}_SetSlice1Output2DutyCycleRegister(uint16_t registerValue)
{
    ${pwmUpperCase}S1P2L = (uint8_t)registerValue;
    ${pwmUpperCase}S1P2H = (uint8_t)(registerValue >> 8);
}

void ${pwmUpperCase}_LoadBufferRegisters(void)
{
    // Load the period and duty cycle registers on the next period
    ${pwmUpperCase}CONbits.LD = 1;
}
<#if isPWMInterruptEnabled>

void ${pwmUpperCase}_PWMI_ISR(void)
{
    // add your ${pwmUpperCase} parameter interrupt custom code
    ${pwmUpperCase}GIR = 0x00;
}
</#if>
<#if isPWMPeriodInterruptEnabled>

void ${pwmUpperCase}_PWMPI_ISR(void)
{
    // add your ${pwmUpperCase} period interrupt custom code
}
</#if>
