/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stddef.h>

/** Clears the flags, sets the edges and enables the selected external interrupts. */
void ${initializers[0]}(void);
<#list allocatedPins as pin>

/** ${pin.customName}: interrupt routine and its handler hook. */
void ${pin.functionName}_ISR(void);
void ${pin.functionName}_SetInterruptHandler(void (*InterruptHandler)(void));
extern void (*${pin.functionName}_InterruptHandler)(void);
</#list>

#endif // ${moduleNameUpperCase}_H
