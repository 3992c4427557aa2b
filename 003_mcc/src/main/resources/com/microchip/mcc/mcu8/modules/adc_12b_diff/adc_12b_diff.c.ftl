/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice} (12-bit differential ADC)
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

#define ACQ_US_DELAY 5

void ${moduleNameUpperCase}_Initialize(void)
{
    // set the ${moduleNameUpperCase} to the options selected in the user interface
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if useInterrupt>

    // Enabling ${moduleNameUpperCase} interrupt.
    ${interruptEnableBitName} = 1;
</#if>
}

void ${moduleNameUpperCase}_SelectChannel(adc_channel_t channel)
{
    // select the A/D channel
    ${ChannelSelect} = channel;
    // Turn on the ADC module
    ${enableADC} = 1;
}

void ${moduleNameUpperCase}_StartConversion(void)
{
    // Start the conversion
    ${startConversion} = 1;
}

bool ${moduleNameUpperCase}_IsConversionDone(void)
{
    // Start the conversion
    return ((bool)(!${startConversion}));
}

adc_result_t ${moduleNameUpperCase}_GetConversionResult(void)
{
    // Conversion finished, return the result
    return ((adc_result_t)((${resultHigh} << 8) + ${resultLow}));
}

adc_result_t ${moduleNameUpperCase}_GetConversion(adc_channel_t channel)
{
    ${moduleNameUpperCase}_SelectChannel(channel);
    // Start the conversion
    ${startConversion} = 1;
    // Wait for the conversion to finish
    while (${startConversion})
    {
<#if useWatchdog>
        CLRWDT();
</#if>
    }
    return ${moduleNameUpperCase}_GetConversionResult();
}
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    // Clear the ${moduleNameUpperCase} interrupt flag
    ${interruptFlagName} = 0;
}
</#if>
