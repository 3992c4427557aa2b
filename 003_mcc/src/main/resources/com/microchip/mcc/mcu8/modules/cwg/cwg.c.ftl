/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // Set the ${moduleNameUpperCase} to the options selected in the user interface
<#list initRegisters as reg>

    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if interruptEnabled>

    // Clear the CWG interrupt flag and enable the interrupt
    ${interruptFlagName} = 0;
    ${interruptEnableBitName} = 1;
</#if>
}

void ${moduleNameUpperCase}_LoadRiseDeadbandCount(uint8_t dutyValue)
{
    ${CWGDBRRegName} = dutyValue;
}

void ${moduleNameUpperCase}_LoadFallDeadbandCount(uint8_t dutyValue)
{
    ${CWGDBFRegName} = dutyValue;
}

void ${moduleNameUpperCase}_LoadBufferEnable(void)
{
    // The new dead band values are loaded at the next input edge
    ${CWGLDSettingName} = 1;
}

bool ${moduleNameUpperCase}_IsModuleEnabled(void)
{
    return (${CWGENSettingName});
}

void ${moduleNameUpperCase}_AutoShutdownEventSet(void)
{
    ${CWGSHUTDOWNSettingName} = 1;
}

void ${moduleNameUpperCase}_AutoShutdownEventClear(void)
{
    ${CWGSHUTDOWNSettingName} = 0;
}
<#if interruptEnabled>

void ${isrName}(void)
{
    // Clear the CWG interrupt flag
    ${interruptFlagName} = 0;
}
</#if>
