/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    High/low-voltage detect driver for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#if useInterrupt>

void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

void ${moduleNameUpperCase}_${initializers[0]}(void)
{
<#if interruptenableBitName??>
    ${interruptenableBitName} = 0;
</#if>
<#list initUIRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if useInterrupt>
    ${interruptflagBitName} = 0;
    ${moduleNameUpperCase}_SetInterruptHandler(${moduleNameUpperCase}_DefaultInterruptHandler);
    ${interruptenableBitName} = 1;
</#if>
}
<#if hlvdCON0Register?? && HLVDOUTSettting??>

bool ${moduleNameUpperCase}_OutputStatusGet(void)
{
    return (${hlvdCON0Register}bits.${HLVDOUTSettting});
}
</#if>
<#if hlvdCON0Register?? && IRVSTSetting??>

bool ${moduleNameUpperCase}_IsReferenceVoltageStable(void)
{
    return (${hlvdCON0Register}bits.${IRVSTSetting});
}
</#if>
<#if hlvdCON1Register?? && HLVDLSetting??>

void ${moduleNameUpperCase}_TripPointSetup(bool negativeTrip, bool positiveTrip, HLVD_TRIP_POINTS value)
{
    ${hlvdCON0Register}bits.${HLVDENSetting} = 0;
    ${hlvdCON0Register}bits.${HLVDINTLSetting} = negativeTrip;
    ${hlvdCON0Register}bits.${HLVDINTHSetting} = positiveTrip;
    ${hlvdCON1Register}bits.${HLVDLSetting} = value;
    ${hlvdCON0Register}bits.${HLVDENSetting} = 1;
}
</#if>
<#if useInterrupt>

<#if isVectoredInterrupt>void __interrupt(irq(${interruptIQRName})<#if IVTBaseAddress??>, base(${IVTBaseAddress})</#if>) ${moduleNameUpperCase}_${interruptFunction}(void)<#else>void ${moduleNameUpperCase}_${interruptFunction}(void)</#if>
{
    ${interruptflagBitName} = 0;
    if (${moduleNameUpperCase}_InterruptHandler)
    {
        ${moduleNameUpperCase}_InterruptHandler();
    }
}

void ${moduleNameUpperCase}_SetInterruptHandler(void (*InterruptHandler)(void))
{
    ${moduleNameUpperCase}_InterruptHandler = InterruptHandler;
}

void ${moduleNameUpperCase}_DefaultInterruptHandler(void)
{
    // add your ${moduleNameUpperCase} interrupt custom code
}
</#if>
