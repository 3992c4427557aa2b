/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>
#include "can_types.h"

// CAN clock: ${fcan} Hz; operating mode ${operatingMode}; bit rate switch ${bitRateSwitch}
<#if txFifoList?has_content>
enum ${moduleNameUpperCase}_TX_FIFO_CHANNELS
{
<#list txFifoList as fifo>
    ${fifo.customName} = ${fifo.fifoNum}<#sep>,</#sep>
</#list>
};

</#if>
<#if rxFifoList?has_content>
enum ${moduleNameUpperCase}_RX_FIFO_CHANNELS
{
<#list rxFifoList as fifo>
    ${fifo.customName} = ${fifo.fifoNum}<#sep>,</#sep>
</#list>
};

</#if>
void ${moduleNameUpperCase}_Initialize(void);
enum CAN_OP_MODE_STATUS ${moduleNameUpperCase}_OperationModeSet(const enum CAN_OP_MODES requestMode);
enum CAN_OP_MODES ${moduleNameUpperCase}_OperationModeGet(void);
<#list txFifoIntList + rxFifoIntList as fifo>
void ${moduleNameUpperCase}_${fifo.setInterruptHandler}(void (*handler)(void));
</#list>
void ${moduleNameUpperCase}_${CANI_ISR}(void);

#endif // ${moduleNameUpperCase}_H
