/**
  ${pwmUpperCase} Generated Driver File

  Device: ${selectedDevice}
  Clock: ${clockSelection!""}, requested frequency ${s1pwmFreq!""}, actual ${s1pwmActualFreq!""}
  Output 1 duty cycle ${s1out1Actualdc!""}%, output 2 duty cycle ${s1out2Actualdc!""}%
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list ["PWMERS", "PWMCLK", "PWMLDS", "PWMPRL", "PWMPRH", "PWMCPRE", "PWMPIPOS", "PWMGIR", "PWMGIE", "PWMS1CFG", "PWMS1P1L", "PWMS1P1H", "PWMS1P2L", "PWMS1P2H", "PWMCON"] as alias>
<#if .vars[alias]??>
<#assign reg = .vars[alias]>
    // ${reg.csvComment}
    ${reg.name} = ${reg.hexValue};

</#if>
</#list>
<#list ["PWMI", "PWMPI"] as i>
<#if (i == "PWMI" && isPWMInterruptEnabled) || (i == "PWMPI" && isPWMPeriodInterruptEnabled)>
<#assign intr = module.moduleDescription.getInterrupt(i)>
    // Clear the ${intr.desc!i} flag and enable the interrupt
    ${intr.flag} = 0;
    ${intr.enable} = 1;
</#if>
</#list>
}

void ${moduleNameUpperCase}_Enable(void)
{
    ${pwmUpperCase}CONbits.EN = 1;
}

void ${moduleNameUpperCase}_Disable(void)
{
    ${pwmUpperCase}CONbits.EN = 0;
}

void ${moduleNameUpperCase}_WritePeriodRegister(uint16_t periodCount)
{
    ${pwmUpperCase}PRL = (uint8_t)periodCount;
    ${pwmUpperCase}PRH = (uint8_t)(periodCount >> 8);
}

void ${moduleNameUpperCase}_SetSlice1Output1DutyCycleRegister(uint16_t registerValue)
{
    ${pwmUpperCase}S1P1L = (uint8_t)registerValue;
    ${pwmUpperCase}S1P1H = (uint8_t)(registerValue >> 8);
}

void ${moduleNameUpperCase}_SetSlice1Output2DutyCycleRegister(uint16_t registerValue)
{
    ${pwmUpperCase}S1P2L = (uint8_t)registerValue;
    ${pwmUpperCase}S1P2H = (uint8_t)(registerValue >> 8);
}

void ${moduleNameUpperCase}_LoadBufferRegisters(void)
{
    // Load the period and duty cycle registers on the next period
    ${pwmUpperCase}CONbits.LD = 1;
}
<#if isPWMInterruptEnabled>

<@isr "PWMI"/>
{
    // add your ${pwmUpperCase} parameter interrupt custom code
    ${pwmUpperCase}GIR = 0x00;
}
</#if>
<#if isPWMPeriodInterruptEnabled>

<@isr "PWMPI"/>
{
    // add your ${pwmUpperCase} period interrupt custom code
    ${module.moduleDescription.getInterrupt("PWMPI").flag} = 0;
}
</#if>
<#macro isr i>
<#assign intr = module.moduleDescription.getInterrupt(i)>
void <#if (isVectoredInterrupt!"")?string == "true">__interrupt(irq(${intr.vector!intr.name})<#if IVTBaseAddress??>, base(${IVTBaseAddress})</#if>) </#if>${moduleNameUpperCase}_${tokens[i + "_ISRFunction"]}(void)
</#macro>
