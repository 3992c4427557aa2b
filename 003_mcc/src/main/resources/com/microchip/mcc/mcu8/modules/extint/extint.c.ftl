/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    External interrupt driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#list allocatedPins as pin>

void (*${pin.functionName}_InterruptHandler)(void);

void ${pin.functionName}_ISR(void)
{
    ${pin.flagName} = 0;
    if (${pin.functionName}_InterruptHandler)
    {
        ${pin.functionName}_InterruptHandler();
    }
}

void ${pin.functionName}_SetInterruptHandler(void (*InterruptHandler)(void))
{
    ${pin.functionName}_InterruptHandler = InterruptHandler;
}
</#list>

void ${initializers[0]}(void)
{
<#list allocatedPins as pin>
    // ${pin.customName}: ${pin.edge} edge<#if pin.highPriority>, high priority</#if>
    ${pin.flagName} = 0;
    ${pin.SFREdgeDetectFromPin} = ${(pin.edge == "rising")?then("1", "0")};
    ${pin.functionName}_SetInterruptHandler(NULL);
    ${pin.enableBitName} = 1;
</#list>
}
