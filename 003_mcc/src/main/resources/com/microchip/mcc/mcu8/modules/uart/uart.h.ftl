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
void ${moduleNameUpperCase}_SetTxInterruptHandler(void (*InterruptHandler)(void));
extern void (*${moduleNameUpperCase}_TxInterruptHandler)(void);
</#if>
<#if usesInterruptURXI>
void ${moduleNameUpperCase}_${interruptReceiveFunctionName}(void);
void ${moduleNameUpperCase}_SetRxInterruptHandler(void (*InterruptHandler)(void));
extern void (*${moduleNameUpperCase}_RxInterruptHandler)(void);
</#if>
<#if usesInterruptUEI>
void ${moduleNameUpperCase}_${interruptFramingErrorFunctionName}(void);
extern void (*${moduleNameUpperCase}_FramingErrorInterruptHandler)(void);
</#if>
<#if usesInterruptUI>
void ${moduleNameUpperCase}_${interruptUartFunctionName}(void);
extern void (*${moduleNameUpperCase}_UARTInterruptHandler)(void);
</#if>

#endif /* ${moduleNameUpperCase}_H */
