<#function pick a b><#return (a!"")?has_content?then(a, b)></#function>
/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* Explorer 16/32 demo: blinks the alive LED, lights the button LED while the demo button is
   pressed and shows the potentiometer<#if (isRTCCLoaded!"") == "enabled"> and the time</#if> on the LCD. */
void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Tasks(void);

#endif
