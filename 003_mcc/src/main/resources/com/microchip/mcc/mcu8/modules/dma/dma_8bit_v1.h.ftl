/**
  ${fileName?upper_case} Generated Driver API Header File

  @File Name
    ${fileName}.h
*/

#ifndef ${fileName?upper_case}_H
#define ${fileName?upper_case}_H

#include <stdint.h>

/** Initializes DMA${channelNumber}: source ${sourceAddress} (${sourceSize} bytes), destination ${destinationAddress} (${destinationSize} bytes). */
void DMA${channelNumber}_Initialize(void);

void DMA${channelNumber}_SetSourceAddress(uint24_t address);
void DMA${channelNumber}_SetDestinationAddress(uint16_t address);
void DMA${channelNumber}_SetSourceSize(uint16_t size);
void DMA${channelNumber}_SetDestinationSize(uint16_t size);
void DMA${channelNumber}_StartTransfer(void);
<#list ["SCNT", "DCNT", "A", "OR"] as i>
<#if .vars["useInterrupt" + i + "I"]>
void DMA${channelNumber}_DMA${i}_ISR(void);
</#if>
</#list>

#endif // ${fileName?upper_case}_H
