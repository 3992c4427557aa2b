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

bool ${moduleNameUpperCase}_IsTxReady(void);
bool ${moduleNameUpperCase}_IsRxReady(void);
bool ${moduleNameUpperCase}_IsTxDone(void);
uint8_t ${moduleNameUpperCase}_Read(void);
void ${moduleNameUpperCase}_Write(uint8_t txData);
<#if usesInterrupt>

void ${moduleNameUpperCase}_${interruptTransmitFunctionName}(void);
void ${moduleNameUpperCase}_${interruptReceiveFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
