<#-- mcc.h for a device with a windowed watchdog: as mcc_template_MCU8.h.ftl, plus the WWDT prototypes. -->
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
<#if isWWDTEnabled>
void WWDT_Initialize(void);
</#if>
<#if PCONRegister?has_content>
bool WWDT_TimeOutStatusGet(void);
void WWDT_SoftEnable(void);
void WWDT_SoftDisable(void);
void WWDT_TimerClear(void);
</#if>

#endif // MCC_H
