<#-- pin_manager.c: the port, PPS and interrupt-on-change set-up of the pins in use. -->
/**
  @File Name
    pin_manager.c

  @Summary
    Pin manager of ${selectedDevice} (driver version ${driverVersion!""}).
*/

#include "pin_manager.h"

<#list iocFlagReg as ioc>
void (*${ioc.name}_InterruptHandler)(void);
</#list>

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

    /**
    ANSELx registers
    */
<#list ANSELReg as reg>
    ${reg.name} = ${reg.value};
</#list>

    /**
    WPUx registers
    */
<#list WPUReg as reg>
    ${reg.name} = ${reg.value};
</#list>
<#if isWeakPullupEnRegAvailable>
    ${WeakPullupEnRegName} = ${WeakPullUpEnRegValue};
</#if>
<#if isPortPullupEnRegAvailable>
    ${PortPullupEnRegName} = ${PortPullupEnRegValue};
</#if>
<#if ODReg?has_content>

    /**
    ODx registers
    */
<#list ODReg as reg>
    ${reg.name} = ${reg.value};
</#list>
</#if>
<#if SLRCONReg?has_content>

    /**
    SLRCONx registers
    */
<#list SLRCONReg as reg>
    ${reg.name} = ${reg.value};
</#list>
</#if>
<#if INLVLReg?has_content>

    /**
    INLVLx registers
    */
<#list INLVLReg as reg>
    ${reg.name} = ${reg.value};
</#list>
</#if>
<#if RxyI2CReg?has_content>

    /**
    RxyI2C registers
    */
<#list RxyI2CReg as reg>
    ${reg.name} = ${reg.value};
</#list>
</#if>
<#if APFConReg?has_content>

    /**
    APFCONx registers
    */
<#list APFConReg as reg>
    ${reg.name} = ${reg.value};
</#list>
</#if>
<#if iocReg?has_content>

    /**
    IOCx registers
    */
<#list iocReg as ioc>
    // ${ioc.comment}
    ${ioc.iocGrp}.${ioc.name} = ${ioc.value};
</#list>
<#list iocFlagReg as ioc>
    // register default IOC callback functions at runtime; use these methods to register a custom function
    ${ioc.name}_SetInterruptHandler(${ioc.name}_DefaultInterruptHandler);
</#list>
<#if (isInterruptEnabled!false) && InterruptEnableBit??>

    // Enable IOCI interrupt
    ${InterruptEnableBit} = 1;
</#if>
</#if>
<#if PPSReg?has_content>

    bool state = (unsigned char)GIE;
    GIE = 0;
    PPSLOCK = 0x55;
    PPSLOCK = 0xAA;
    PPSLOCKbits.PPSLOCKED = 0x00; // unlock PPS

<#list PPSReg as reg>
    ${reg.name} = ${reg.value}
</#list>

    PPSLOCK = 0x55;
    PPSLOCK = 0xAA;
    PPSLOCKbits.PPSLOCKED = 0x01; // lock PPS

    GIE = state;
</#if>
}
<#if iocFlagReg?has_content>

<#if isVectoredInterruptEnabled!false>
void __interrupt(irq(${IRQName}),base(${IVTBaseAddress})) PIN_MANAGER_IOC(void)
<#else>
void PIN_MANAGER_IOC(void)
</#if>
{
<#list iocFlagReg as ioc>
    // interrupt on change for pin ${ioc.name}
    if(${ioc.iocGrp}.${ioc.name} == 1)
    {
        ${ioc.name}_ISR();
    }
</#list>
<#if GroupInterruptFlag?? && (isVectoredInterruptEnabled!false)>
    ${GroupInterruptFlag} = 0;
</#if>
}
<#list iocFlagReg as ioc>

void ${ioc.name}_ISR(void)
{
    if(${ioc.name}_InterruptHandler)
    {
        ${ioc.name}_InterruptHandler();
    }
    ${ioc.iocGrp}.${ioc.name} = 0;
}

void ${ioc.name}_SetInterruptHandler(void (* InterruptHandler)(void))
{
    ${ioc.name}_InterruptHandler = InterruptHandler;
}

void ${ioc.name}_DefaultInterruptHandler(void)
{
    // add your ${ioc.name} interrupt custom code
    // or set custom function using ${ioc.name}_SetInterruptHandler()
}
</#list>
</#if>
