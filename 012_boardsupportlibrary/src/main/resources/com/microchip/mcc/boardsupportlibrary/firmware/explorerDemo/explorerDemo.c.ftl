<#function pick a b><#return (a!"")?has_content?then(a, b)></#function>
/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include <stdio.h>
#include "${moduleNameLowerCase}.h"
#include "${pick(ledHeader, blinkLedModuleNameLowerCase)}.h"
#include "${pick(buttonledHeader, buttonLedModuleNameLowerCase)}.h"
#include "${pick(switchHeader, switchModuleNameLowerCase)}.h"
#include "${pick(potModuleHeader, potModuleNameLowerCase)}.h"
#include "${lcdModuleNameLowerCase}.h"
<#if (isRTCCLoaded!"") == "enabled" && (rtccheader!"") != "">
#include <time.h>
#include "${rtccheader?lower_case}.h"
</#if>

static uint16_t ${moduleNameLowerCase}_ticks = 0;

void ${moduleNameUpperCase}_Initialize(void)
{
    ${lcdModuleNameUpperCase}_Initialize();
    ${blinkOn};
}

void ${moduleNameUpperCase}_Tasks(void)
{
    char line[17];

    if (++${moduleNameLowerCase}_ticks >= 500u) {
        ${moduleNameLowerCase}_ticks = 0;
        ${ledAPI};
    }
    if (${switchAPI}) {
        ${ledOn};
    } else {
        ${ledOff};
    }
    sprintf(line, "Pot: %5u\n", ${pick(potmoduleLoadedName, potModuleNameUpperCase)}_Read());
    ${lcdModuleNameUpperCase}_PutString(line);
<#if (isRTCCLoaded!"") == "enabled" && (rtccTimeGet!"") != "">
    {
        struct tm now;
        if (${rtccTimeGet}(&now)) {
            sprintf(line, "%02d:%02d:%02d", now.tm_hour, now.tm_min, now.tm_sec);
            ${lcdModuleNameUpperCase}_PutString(line);
        }
    }
</#if>
}
