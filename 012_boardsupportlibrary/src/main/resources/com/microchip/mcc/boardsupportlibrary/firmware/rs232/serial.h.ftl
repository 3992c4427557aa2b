/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

<#list initFunction as f>void ${moduleNameUpperCase}_${f.customName}(void);
</#list>void ${moduleNameUpperCase}_Write(uint8_t byte);
uint8_t ${moduleNameUpperCase}_Read(void);
bool ${moduleNameUpperCase}_IsRxReady(void);

#endif
