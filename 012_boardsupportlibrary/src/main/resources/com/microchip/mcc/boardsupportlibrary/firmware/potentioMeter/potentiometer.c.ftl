/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
<#if adc_module??>#include "${adc_module?lower_case}.h"
</#if>
<#assign channel = (channelName!"")?has_content?then(channelName, (adcChannel!"")?has_content?then(adcChannel, "0"))>

void ${moduleNameUpperCase}_Initialize(void)
{
<#if (adcEnable!"") != "">
    ${adcEnable};
</#if>
}

uint16_t ${moduleNameUpperCase}_Read(void)
{
<#if (adcChannelSelect!"") != "">
    ${adcChannelSelect}(${channel});
</#if>
<#if (adcSoftwareTriggerEnable!"") != "">
    ${adcSoftwareTriggerEnable};
    ${adcSoftwareTriggerDisable!""};
<#if (adcConvComplete!"") != "">
    while (!${adcConvComplete}(${channel})) { }
</#if>
</#if>
<#if (adcValues!"") != "">
    return ${adcValues}(${channel});
<#else>
    return 0;
</#if>
}
