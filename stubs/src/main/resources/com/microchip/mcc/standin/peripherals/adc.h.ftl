<#-- Stand-in for the 16-bit peripheral library's ADC driver (outside this project): its header. -->
/**
  ${name}: 12-bit high-speed ADC driver for ${deviceName}
*/

#ifndef _${name}_H
#define _${name}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/** The analog inputs of ${name}. */
typedef enum
{
<#list channels as c>
    channel_AN${c} = ${c},
</#list>
} ${name}_CHANNEL;

/** Writes the ${name} registers as configured and powers its shared core. */
void ${name}_Initialize(void);

/** Converts the channel and returns its result. */
uint16_t ${name}_GetConversion(${name}_CHANNEL channel);

/** Whether the channel's result is ready. */
bool ${name}_IsConversionComplete(${name}_CHANNEL channel);

#endif /* _${name}_H */
