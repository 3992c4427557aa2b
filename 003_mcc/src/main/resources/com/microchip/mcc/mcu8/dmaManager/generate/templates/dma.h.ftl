<#-- dmaN.h: the DMA channel's API. -->
<#assign n = moduleNameUpperCase>
#ifndef ${n}_H
#define ${n}_H

#include <xc.h>
#include <stdint.h>


<#include "dma_row.ftl">
<#if srcBuffer>
extern uint8_t ${SrcVarName}[${SrcVarSize}];
</#if>
<#if dstBuffer>
extern uint8_t ${DstVarName}[${DstVarSize}];
</#if>

void ${n}_Initialize(void);
void ${n}_SelectSourceRegion(uint8_t region);
void ${n}_StartTransfer(void);
void ${n}_StartTransferWithTrigger(void);
void ${n}_StopTransfer(void);
<#list ["DMASCNTI", "DMADCNTI", "DMAORI", "DMAAI"] as i>
<#if (.vars[i + "_ENABLE"])?? && .vars[i + "_ENABLE"].value == "enabled">
<#assign s = i?remove_beginning("DMA")>
void ${n}_${i}_ISR(void);
void ${n}_Set${s}InterruptHandler(void (* InterruptHandler)(void));
void ${n}_Default${s}InterruptHandler(void);
</#if>
</#list>

#endif // ${n}_H
