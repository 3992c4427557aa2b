/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>
#include <stdint.h>

/* Segment enables */
<#list segRegisters as seg>
#define ${seg.name} ${seg.value}
</#list>

/* Pixels: each macro is the LCDDATA bit that lights one segment/common pair */
<#list pixelMacros as pixel>
#define ${pixel.name} ${pixel.value}
</#list>
<#list oldPixelMap as pixel>
#define ${pixel.name} ${pixel.value}
</#list>
<#list numSymbolMacros as digit>

/* Seven segment digit ${digit.name} */
#define ${digit.name}_A ${digit.pixelsA}
#define ${digit.name}_B ${digit.pixelsB}
#define ${digit.name}_C ${digit.pixelsC}
#define ${digit.name}_D ${digit.pixelsD}
#define ${digit.name}_E ${digit.pixelsE}
#define ${digit.name}_F ${digit.pixelsF}
#define ${digit.name}_G ${digit.pixelsG}
</#list>
<#list oldNumSymbolMacros as digit>
#define ${digit.name} ${digit.value}
</#list>

/** Initializes the ${moduleNameUpperCase}: segments, pixels cleared, then the module enabled. */
void ${initializers[0]}(void);

void ${moduleNameUpperCase}_Enable(void);
void ${moduleNameUpperCase}_Disable(void);
void ${moduleNameUpperCase}_SetContrast(uint8_t contrast);
<#if useInterrupt && interruptAvailable>

void ${interruptFunction}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
