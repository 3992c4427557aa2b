/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>
#include <stdint.h>

/** Initializes the ${moduleNameUpperCase} with the configured gains. */
void ${initializers[0]}(void);
<#if FVRCONbits_FVRRDY??>

/** Returns true once the reference output is stable. */
bool ${moduleNameUpperCase}_IsOutputReady(void);
</#if>

#endif // ${moduleNameUpperCase}_H
