<#assign s = pcgConfiguration.settings>
<#assign name = s.globalSettings.moduleName>
<#assign adi = pcgConfiguration.data.getInterrupt("ADI")!>
/**
  ${name} Generated Driver File
  Device: ${pcgConfiguration.device}; ${pcgConfiguration.productVersion}
*/
#include <xc.h>
#include "${name?lower_case}.h"

<#if adi?has_content && adi.enabled>
static void (*${name}_InterruptHandler)(void) = 0;

</#if>
void ${name}_Initialize(void)
{
<#list pcgConfiguration.data.registers as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if adi?has_content>
    ${adi.flag} = 0;
    ${adi.enable} = ${adi.enabled?then("1", "0")};
</#if>
}

uint16_t ${name}_GetConversion(${name}_CHANNEL channel)
{
    AD1CHSbits.CH0SA = channel;
    AD1CON1bits.SAMP = 1;
<#if s.getSetting("ASAM") != "enabled">
    AD1CON1bits.SAMP = 0;
</#if>
    while (!AD1CON1bits.DONE)
    {
    }
    return ADC1BUF0;
}

bool ${name}_IsConversionComplete(void)
{
    return AD1CON1bits.DONE;
}
<#if adi?has_content && adi.enabled>

void ${name}_SetInterruptHandler(void (*handler)(void))
{
    ${name}_InterruptHandler = handler;
}

void __attribute__ ((interrupt, no_auto_psv)) _${adi.vector!"ADC1Interrupt"}(void)
{
    if (${name}_InterruptHandler)
    {
        ${name}_InterruptHandler();
    }
    ${adi.flag} = 0;
}
</#if>
