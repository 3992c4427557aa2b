<#-- pin_manager.h: a macro set for each pin in use (named by its custom name, else IO_<pin>). -->
/**
  @File Name
    pin_manager.h

  @Summary
    Pin manager of ${selectedDevice} (driver version ${driverVersion!""}).
*/

#ifndef PIN_MANAGER_H
#define PIN_MANAGER_H

#include <xc.h>
#include <stdbool.h>

#define INPUT   1
#define OUTPUT  0

#define HIGH    1
#define LOW     0

#define ANALOG      1
#define DIGITAL     0

#define PULL_UP_ENABLED      1
#define PULL_UP_DISABLED     0
<#list PORTbitsSettings as pin>
<#if !pin.isSystemPin>
<#assign n = pin.customName?has_content?then(pin.customName, "IO_" + pin.pinName)>

// get/set ${n} aliases
<#if pin.trisName?has_content>
#define ${n}_TRIS                 ${pin.trisName}
</#if>
<#if pin.latName?has_content>
#define ${n}_LAT                  ${pin.latName}
</#if>
#define ${n}_PORT                 ${pin.portName}
<#if pin.wpuName?has_content>
#define ${n}_WPU                  ${pin.wpuName}
</#if>
<#if pin.odName?has_content>
#define ${n}_OD                   ${pin.odName}
</#if>
<#if pin.anselName?has_content>
#define ${n}_ANS                  ${pin.anselName}
</#if>
<#if pin.latName?has_content>
#define ${n}_SetHigh()            do { ${pin.latName} = 1; } while(0)
#define ${n}_SetLow()             do { ${pin.latName} = 0; } while(0)
#define ${n}_Toggle()             do { ${pin.latName} = ~${pin.latName}; } while(0)
</#if>
#define ${n}_GetValue()           ${pin.portName}
<#if pin.trisName?has_content>
#define ${n}_SetDigitalInput()    do { ${pin.trisName} = 1; } while(0)
#define ${n}_SetDigitalOutput()   do { ${pin.trisName} = 0; } while(0)
</#if>
<#if pin.wpuName?has_content>
#define ${n}_SetPullup()          do { ${pin.wpuName} = 1; } while(0)
#define ${n}_ResetPullup()        do { ${pin.wpuName} = 0; } while(0)
</#if>
<#if pin.anselName?has_content>
#define ${n}_SetAnalogMode()      do { ${pin.anselName} = 1; } while(0)
#define ${n}_SetDigitalMode()     do { ${pin.anselName} = 0; } while(0)
</#if>
</#if>
</#list>

void PIN_MANAGER_Initialize(void);
<#if iocFlagReg?has_content>

void PIN_MANAGER_IOC(void);
<#list iocFlagReg as ioc>

void ${ioc.name}_ISR(void);
void ${ioc.name}_SetInterruptHandler(void (* InterruptHandler)(void));
extern void (*${ioc.name}_InterruptHandler)(void);
void ${ioc.name}_DefaultInterruptHandler(void);
</#list>
</#if>

#endif // PIN_MANAGER_H
