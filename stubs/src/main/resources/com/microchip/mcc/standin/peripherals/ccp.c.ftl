<#-- Stand-in for the 16-bit peripheral library's MCCP/SCCP driver (outside this project): its driver. -->
/**
  ${name}: capture/compare/PWM driver for ${deviceName}
*/

#include "${name?lower_case}.h"

void ${name}_Initialize(void)
{
<#list registers as alias, write>
<#if write?starts_with(control + " ")><#continue></#if>
    ${write};
</#list>
    ${registers.CCPCON1L};
}

void ${name}_Start(void)
{
    ${control}bits.CCPON = 1;
}

void ${name}_Stop(void)
{
    ${control}bits.CCPON = 0;
}

void ${name}_DualCompareValueSet(uint16_t priVal, uint16_t secVal)
{
    ${primary} = priVal;
    ${secondary} = secVal;
}
