<#-- pin_manager.h of the J60 family: a macro set for each pin in use (named by its custom name,
     else IO_<pin>). These devices have no ANSEL registers: analog pins follow ADCON1.PCFG. -->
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
</#if>
</#list>

void PIN_MANAGER_Initialize(void);
<#if isInterruptOnChangeEnabled!false>

void PIN_MANAGER_IOC(void);
void IOC_SetInterruptHandler(void (* InterruptHandler)(void));
extern void (*IOC_InterruptHandler)(void);
void IOC_DefaultInterruptHandler(void);
</#if>

#endif // PIN_MANAGER_H
