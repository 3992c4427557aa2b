/**
  ${moduleNameUpperCase} Generated Driver API Header File

  Device: ${selectedDevice}
*/
#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCase}_Initialize(void);
bool ${moduleNameUpperCase}_is_rx_ready(void);
bool ${moduleNameUpperCase}_is_tx_ready(void);
bool ${moduleNameUpperCase}_is_tx_done(void);
uint8_t ${moduleNameUpperCase}_Read(void);
void ${moduleNameUpperCase}_Write(uint8_t txData);
<#if usesInterruptUTXI>
void ${moduleNameUpperCase}_${interruptTransmitFunctionName}(void);
</#if>
<#if usesInterruptURXI>
void ${moduleNameUpperCase}_${interruptReceiveFunctionName}(void);
</#if>
<#if usesInterruptUEI>
void ${moduleNameUpperCase}_${interruptFramingErrorFunctionName}(void);
</#if>
<#if usesInterruptUI>
void ${moduleNameUpperCase}_${interruptUartFunctionName}(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
