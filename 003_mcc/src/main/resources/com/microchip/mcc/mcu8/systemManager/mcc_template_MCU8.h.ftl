<#-- mcc.h: includes of every generated driver and the system prototypes. -->
/**
  @File Name
    mcc.h

  @Summary
    System header for ${selectedDevice} (driver version ${driverVersion!""}).
*/

#ifndef MCC_H
#define MCC_H

#include <xc.h>
#include "device_config.h"
#include "pin_manager.h"
#include <stdint.h>
#include <stdbool.h>
<#if useInterruptManager>
#include "interrupt_manager.h"
</#if>
<#list includeModules as include>
#include "${include}"
</#list>
<#list WWDTmacros as macro>
#define WWDT_${macro.name}_VALUE ${macro.value}
</#list>

void SYSTEM_Initialize(void);
void OSCILLATOR_Initialize(void);
<#if PMDavailable>
void PMD_Initialize(void);
</#if>
<#if includeWDTInitialiser>
void WDT_Initialize(void);
</#if>
<#if DMAavailable && PriorityLockRegister??>
void SYSTEM_ArbiterLock(void);
</#if>

#endif // MCC_H
