/**
  ${moduleNameUpperCase} Generated Driver API Header File (add/multiply)
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
<#import "mathacc_common.ftl" as m>
<@m.isrs/>

/** Computes (a + b) * c, or what the configured operation takes of it. */
int32_t ${moduleNameUpperCase}_AddMultiply(uint16_t a, uint16_t b, uint16_t c);

#endif // ${moduleNameUpperCase}_H
