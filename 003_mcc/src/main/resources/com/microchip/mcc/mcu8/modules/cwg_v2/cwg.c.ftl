/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
    // Set the ${moduleNameUpperCase} to the options selected in the user interface
<#list initRegisters as reg>

    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
}

void ${moduleNameUpperCase}_AutoShutdownEventSet(void)
{
    // Setting the GASE bit starts an auto-shutdown event
    ${GASESettingName} = 1;
}

void ${moduleNameUpperCase}_AutoShutdownEventClear(void)
{
    // Clearing the GASE bit ends the auto-shutdown event
    ${GASESettingName} = 0;
}

void ${moduleNameUpperCase}_LoadRisingEdgeDeadband(uint8_t dutyValue)
{
    ${CWGDBRRegName} = dutyValue;
}

void ${moduleNameUpperCase}_LoadFallingEdgeDeadband(uint8_t dutyValue)
{
    ${CWGDBFRegName} = dutyValue;
}
