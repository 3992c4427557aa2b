/**
  ${fileName?upper_case} Generated Driver File

  @File Name
    ${fileName}.c

  @Summary
    DMA channel ${channelNumber} of ${selectedDevice}.
*/

#include <xc.h>
#include "${fileName}.h"

void DMA${channelNumber}_Initialize(void)
{
    DMA${channelNumber}SSA = ${sourceAddress};
    DMA${channelNumber}CON1 = ${control1Register};
    DMA${channelNumber}DSA = ${destinationAddress};
    DMA${channelNumber}SSZ = ${sourceSize};
    DMA${channelNumber}DSZ = ${destinationSize};
    DMA${channelNumber}SIRQ = ${triggerSource};
    DMA${channelNumber}AIRQ = ${abortSource};
<#list ["SCNT", "DCNT", "A", "OR"] as i>
    ${.vars["flag" + i + "I"]} = 0;
<#if .vars["useInterrupt" + i + "I"]>
    ${.vars["enable" + i + "I"]} = 1;
</#if>
</#list>
<#if priorityLockRegister?has_content>
    // Bus priorities are locked by the system arbiter (${priorityLockRegister}).
</#if>
    DMA${channelNumber}CON0 = ${control0Register};
}

void DMA${channelNumber}_SetSourceAddress(uint24_t address)
{
    DMA${channelNumber}SSA = address;
}

void DMA${channelNumber}_SetDestinationAddress(uint16_t address)
{
    DMA${channelNumber}DSA = address;
}

void DMA${channelNumber}_SetSourceSize(uint16_t size)
{
    DMA${channelNumber}SSZ = size;
}

void DMA${channelNumber}_SetDestinationSize(uint16_t size)
{
    DMA${channelNumber}DSZ = size;
}

void DMA${channelNumber}_StartTransfer(void)
{
    DMA${channelNumber}CON0bits.DGO = 1;
}
<#list ["SCNT", "DCNT", "A", "OR"] as i>
<#if .vars["useInterrupt" + i + "I"]>

void <#if isVectoredInterrupt>__interrupt(irq(${interruptIRQName}${i})<#if IVTBaseAddress??>, base(${IVTBaseAddress})</#if>) </#if>DMA${channelNumber}_DMA${i}_ISR(void)
{
    ${.vars["flag" + i + "I"]} = 0;
}
</#if>
</#list>
