<#function pick a b><#return (a!"")?has_content?then(a, b)></#function>
/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include <xc.h>
#include "app_master.h"
#include "${pick(masterSlaveSwitchHeader, masterSlaveSwitchModuleNameLowerCase)}.h"

void APP_MASTER_Tasks(void)
{
    MSI1MBX0D = ${masterSlaveSwitchAPI} ? 1u : 0u;   /* master to slave mailbox */
}
