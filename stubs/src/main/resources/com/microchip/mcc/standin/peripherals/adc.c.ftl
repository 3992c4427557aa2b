<#-- Stand-in for the 16-bit peripheral library's ADC driver (outside this project): its driver. -->
/**
  ${name}: 12-bit high-speed ADC driver for ${deviceName}
*/

#include "${name?lower_case}.h"

void ${name}_Initialize(void)
{
<#list registers as alias, write>
    ${write};
</#list>
    ADCON5Lbits.SHRPWR = 1;
    while (!ADCON5Lbits.SHRRDY)
    {
    }
    ADCON3Hbits.SHREN = 1;
}

uint16_t ${name}_GetConversion(${name}_CHANNEL channel)
{
    ADCON3Lbits.CNVCHSEL = channel;
    ADCON3Lbits.CNVRTCH = 1;
    while (!${name}_IsConversionComplete(channel))
    {
    }
    return (&ADCBUF0)[channel];
}

bool ${name}_IsConversionComplete(${name}_CHANNEL channel)
{
    return channel < 16 ? (ADSTATL >> channel) & 1 : (ADSTATH >> (channel - 16)) & 1;
}
