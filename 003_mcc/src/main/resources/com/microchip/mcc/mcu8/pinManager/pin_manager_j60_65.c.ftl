<#-- pin_manager.c of the J60 family: port latches and directions, the analog pins set by the
     ADCON1.PCFG threshold, and the PORTB interrupt-on-change. -->
/**
  @File Name
    pin_manager.c

  @Summary
    Pin manager of ${selectedDevice} (driver version ${driverVersion!""}).
*/

#include "pin_manager.h"
<#if isInterruptOnChangeEnabled!false>

void (*IOC_InterruptHandler)(void);
</#if>

void PIN_MANAGER_Initialize(void)
{
    /**
    LATx registers
    */
<#list LATReg as reg>
    ${reg.name} = ${reg.value};
</#list>

    /**
    TRISx registers
    */
<#list TRISReg as reg>
    ${reg.name} = ${reg.value};
</#list>
<#if ConfigurationControlBitsName?has_content>

    /**
    A/D port configuration (analog or digital pins)
    */
    ${ConfigurationControlBitsName} = ${ConfigurationControlBitsValue};
</#if>
<#if isInterruptOnChangeEnabled!false>

    // register the default IOC callback function at runtime; use IOC_SetInterruptHandler() to register a custom function
    IOC_SetInterruptHandler(IOC_DefaultInterruptHandler);
<#if (isInterruptEnabled!false) && GlobalInterruptOnChangeEnableBit??>

    // Clear the flag and enable the interrupt-on-change
    ${GlobalInterruptOnChangeFlag} = 0;
    ${GlobalInterruptOnChangeEnableBit} = 1;
</#if>
</#if>
}
<#if isInterruptOnChangeEnabled!false>

void PIN_MANAGER_IOC(void)
{
    // reading PORTB ends the mismatch condition, so that the flag can be cleared
    (void)PORTB;
    if(IOC_InterruptHandler)
    {
        IOC_InterruptHandler();
    }
<#if GroupInterruptFlag??>
    ${GroupInterruptFlag} = 0;
</#if>
}

void IOC_SetInterruptHandler(void (* InterruptHandler)(void))
{
    IOC_InterruptHandler = InterruptHandler;
}

void IOC_DefaultInterruptHandler(void)
{
    // add your interrupt-on-change custom code
    // or set custom function using IOC_SetInterruptHandler()
}
</#if>
