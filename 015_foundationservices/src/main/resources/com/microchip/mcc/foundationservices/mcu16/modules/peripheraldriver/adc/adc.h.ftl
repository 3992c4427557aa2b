<#assign s = pcgConfiguration.settings>
<#assign name = s.globalSettings.moduleName>
/**
  ${name} Generated Driver API Header File
  Device: ${pcgConfiguration.device}; ${pcgConfiguration.productVersion}
*/
#ifndef _${name}_H
#define _${name}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/** The channels selected for ${name}. */
typedef enum
{
<#list s.channels as ch>
    ${ch.customName} = ${ch.registerSelectValue},
</#list>
    ${name}_MAX_CHANNEL_COUNT = ${s.numberOfChannels}
} ${name}_CHANNEL;

/** Sets up ${name}: AD1CON1..AD1CSSL as configured. */
void ${name}_Initialize(void);

/** Samples and converts one channel and returns the result. */
uint16_t ${name}_GetConversion(${name}_CHANNEL channel);

/** True once the last conversion is complete. */
bool ${name}_IsConversionComplete(void);

<#if pcgConfiguration.data.getInterrupt("ADI")?? && pcgConfiguration.data.getInterrupt("ADI").enabled>
/** Called from the ${name} interrupt after each conversion. */
void ${name}_SetInterruptHandler(void (*handler)(void));
</#if>

#endif /* _${name}_H */
