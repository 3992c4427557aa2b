<#-- dmaN.c: one DMA channel's registers as its settings and the DMA Manager's table give them, and its ISRs. -->
<#assign n = moduleNameUpperCase>
/**
  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    ${n} driver of ${selectedDevice} (driver version ${driverVersion!""}).
    Source ${SrcModule!""} ${SrcSFR!""} (${SrcRegion!""}), destination ${DstModule!""} ${DstSFR!""}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#include "dma_row.ftl">
<#if srcBuffer>

uint8_t ${SrcVarName}[${SrcVarSize}];
</#if>
<#if dstBuffer>

uint8_t ${DstVarName}[${DstVarSize}];
</#if>
<#assign interrupts = ["DMASCNTI", "DMADCNTI", "DMAORI", "DMAAI"]>
<#list interrupts as i>
<#if (.vars[i + "_ENABLE"])?? && .vars[i + "_ENABLE"].value == "enabled">

void (*${n}_${i?remove_beginning("DMA")}InterruptHandler)(void);
</#if>
</#list>

void ${n}_Initialize(void)
{
<#list ["DMASSAU", "DMASSAH", "DMASSAL", "DMADSAH", "DMADSAL", "DMACON1", "DMASSZH", "DMASSZL", "DMADSZH", "DMADSZL", "DMASIRQ", "DMAAIRQ"] as r>
<#if (.vars[r])?? && !fromRow?seq_contains(r?remove_ending("H")?remove_ending("L")?remove_ending("U"))>
    ${.vars[r].name} = ${.vars[r].hexValue};
</#if>
</#list>
<#list fromRow as r>
<#if (.vars[r + "L"])??>
    // ${rowComments[r]}
    ${.vars[r + "L"].name?remove_ending("L")} = ${rowValues[r]};
</#if>
</#list>
<#list interrupts as i>
<#if (.vars[i + "_ENABLE"])??>

    // ${i}: ${.vars[i + "_ENABLE"].value}
    ${.vars[i + "_FLAG"].name} = 0;
<#if .vars[i + "_ENABLE"].value == "enabled">
<#if (.vars[i + "_PRIORITY"])?? && .vars[i + "_PRIORITY"].name?has_content>
    ${.vars[i + "_PRIORITY"].name} = ${(.vars["isHighPriority_" + i?remove_beginning("DMA")]!true)?then("1", "0")};
</#if>
    ${.vars[i + "_ENABLE"].name} = 1;
    ${n}_Set${i?remove_beginning("DMA")}InterruptHandler(${n}_Default${i?remove_beginning("DMA")}InterruptHandler);
</#if>
</#if>
</#list>

<#if (DMACON0)??>
    ${DMACON0.name} = ${DMACON0.hexValue};
</#if>
}

void ${n}_SelectSourceRegion(uint8_t region)
{
    ${n}CON1bits.SMR = region;
}

void ${n}_StartTransfer(void)
{
    ${n}CON0bits.DGO = 1;
}

void ${n}_StartTransferWithTrigger(void)
{
    ${n}CON0bits.SIRQEN = 1;
}

void ${n}_StopTransfer(void)
{
    ${n}CON0bits.SIRQEN = 0;
    ${n}CON0bits.DGO = 0;
}
<#list interrupts as i>
<#if (.vars[i + "_ENABLE"])?? && .vars[i + "_ENABLE"].value == "enabled">
<#assign s = i?remove_beginning("DMA")>

<#if isVectoredInterruptEnabled>
void __interrupt(irq(${.vars[i + "_VECTOR"].name})<#if IVTBaseAddress??>,base(${IVTBaseAddress})</#if>) ${n}_${i}_ISR(void)
<#else>
void ${n}_${i}_ISR(void)
</#if>
{
    ${.vars[i + "_FLAG"].name} = 0;
    if(${n}_${s}InterruptHandler)
    {
        ${n}_${s}InterruptHandler();
    }
}

void ${n}_Set${s}InterruptHandler(void (* InterruptHandler)(void))
{
    ${n}_${s}InterruptHandler = InterruptHandler;
}

void ${n}_Default${s}InterruptHandler(void)
{
    // add your ${n} ${s} interrupt custom code
}
</#if>
</#list>
