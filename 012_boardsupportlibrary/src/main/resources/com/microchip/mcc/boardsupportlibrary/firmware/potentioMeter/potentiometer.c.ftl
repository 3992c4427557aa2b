/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
<#if adc_module??>#include "${adc_module?lower_case}.h"
</#if>

void ${moduleNameUpperCase}_Initialize(void)
{
    ${adcEnable!""};
}

uint16_t ${moduleNameUpperCase}_Read(void)
{
<#if (adcChannelSelect!"") != "">
    ${adcChannelSelect}(${channelName!adcChannel!"0"});
</#if>
    ${adcSoftwareTriggerEnable!""};
    ${adcSoftwareTriggerDisable!""};
<#if (adcConvComplete!"") != "">
    while (!${adcConvComplete}(${channelName!adcChannel!"0"})) { }
</#if>
<#if (adcValues!"") != "">
    return ${adcValues}(${channelName!adcChannel!"0"});
<#else>
    return 0;
</#if>
}
