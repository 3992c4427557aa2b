/**
  DELAY Generated Driver File
*/
<#if includes?is_sequence>
<#list includes as include>
${include}
</#list>
<#else>
${includes}
</#if>
#include "${delayInterface.delayHeader}"

void ${delayInterface.delayMs}(uint16_t milliseconds)
{
    while (milliseconds--)
    {
        ${delay_ms}(1);
    }
}

void ${delayInterface.delayUs}(uint16_t microseconds)
{
    while (microseconds--)
    {
        ${delay_us}(1);
    }
}
