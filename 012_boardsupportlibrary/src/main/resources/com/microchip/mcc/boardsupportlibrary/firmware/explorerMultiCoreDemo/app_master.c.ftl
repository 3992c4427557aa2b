<#function pick a b><#return (a!"")?has_content?then(a, b)></#function>
/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "app_master.h"
#include "msi.h"
#include "${pick(masterSlaveSwitchHeader, masterSlaveSwitchModuleNameLowerCase)}.h"

void APP_MASTER_Tasks(void)
{
    MSI_Write(${masterSlaveSwitchAPI} ? 1u : 0u);
}
