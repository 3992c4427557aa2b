/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>
#include <stdint.h>

/** Initializes the ${moduleNameUpperCase} with the computed baud rate registers. */
void ${initializers[0]}(void);

bool ${moduleNameUpperCase}_is_tx_ready(void);
bool ${moduleNameUpperCase}_is_rx_ready(void);
bool ${moduleNameUpperCase}_is_tx_done(void);
uint8_t ${moduleNameUpperCase}_Read(void);
void ${moduleNameUpperCase}_Write(uint8_t txData);
<#if usesInterrupt>

void ${moduleNameUpperCase}_${interruptTransmitFunctionName}(void);
void ${moduleNameUpperCase}_${interruptReceiveFunctionName}(void);
void ${moduleNameUpperCase}_SetTxInterruptHandler(void (*interruptHandler)(void));
void ${moduleNameUpperCase}_SetRxInterruptHandler(void (*interruptHandler)(void));
extern void (*${moduleNameUpperCase}_${defaultInterruptTransmitHandlerFunctionName})(void);
extern void (*${moduleNameUpperCase}_${defaultInterruptReceiveHandlerFunctionName})(void);
</#if>
<#if useStdio>

void putch(char txData);
char getch(void);
</#if>

#endif // ${moduleNameUpperCase}_H
