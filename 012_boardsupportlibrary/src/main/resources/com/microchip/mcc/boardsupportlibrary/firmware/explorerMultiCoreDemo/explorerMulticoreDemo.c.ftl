<#function pick a b><#return (a!"")?has_content?then(a, b)></#function>
/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include <stdio.h>
#define FCY ${fcyClock}
#include "${moduleNameLowerCase}.h"
#include "timer_1ms.h"
#include "app_master.h"
#include "app_slave.h"
#include "${pick(ledHeader, blinkLedModuleNameLowerCase)}.h"
#include "${pick(masterOnlySwitchHeader, masterSwitchModuleNameLowerCase)}.h"
<#if (isPotLoadEnable!"") == "enabled">#include "${pick(potModuleHeader, potModuleNameLowerCase)}.h"
</#if><#if (isLCDOutputEnable!"") == "enabled">#include "${lcdModuleNameLowerCase}.h"
</#if>
/* Slave core image: ${((isSlaveCoreLoaded!"") == "enabled")?then(slaveModuleName!"", "none loaded")} */

static uint32_t ${moduleNameLowerCase}_last = 0;

void ${moduleNameUpperCase}_Initialize(void)
{
    TIMER_1MS_Initialize();
<#if (isLCDOutputEnable!"") == "enabled">
    ${lcdModuleNameUpperCase}_Initialize();
</#if>
    ${blinkledon};
}

void ${moduleNameUpperCase}_Tasks(void)
{
    if (TIMER_1MS_Get() - ${moduleNameLowerCase}_last >= 500u) {
        ${moduleNameLowerCase}_last = TIMER_1MS_Get();
        ${ledAPI};
    }
    if (${masterSwitchAPI}) {
        ${blinkledoff};
    }
    APP_MASTER_Tasks();
<#if (isLCDOutputEnable!"") == "enabled">
    {
        char line[17];
<#if (isPotLoadEnable!"") == "enabled">
        sprintf(line, "Pot: %5u\n", ${pick(potmoduleLoadedName, potModuleNameUpperCase)}_Read());
        ${lcdModuleNameUpperCase}_PutString(line);
</#if>
        sprintf(line, "Slave: %u", APP_SLAVE_Status());
        ${lcdModuleNameUpperCase}_PutString(line);
    }
</#if>
}
