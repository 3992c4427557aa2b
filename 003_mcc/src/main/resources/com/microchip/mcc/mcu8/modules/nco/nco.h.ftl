/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>
#include <stdint.h>

/** Initializes the ${moduleNameUpperCase} with the computed increment and the configured clock. */
void ${initializers[0]}(void);

/** Returns the NCO output level. */
bool ${moduleNameUpperCase}_GetOutputStatus(void);
<#if interruptEnabled>

void ${isrName}(void);
void ${moduleNameUpperCase}_SetInterruptHandler(void (*InterruptHandler)(void));
void ${moduleNameUpperCase}_DefaultInterruptHandler(void);
extern void (*${moduleNameUpperCase}_InterruptHandler)(void);
</#if>

#endif // ${moduleNameUpperCase}_H
