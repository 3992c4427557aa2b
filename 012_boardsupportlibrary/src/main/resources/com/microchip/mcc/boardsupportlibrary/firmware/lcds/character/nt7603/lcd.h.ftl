/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_Clear(void);
void ${moduleNameUpperCase}_PutChar(char c);
void ${moduleNameUpperCase}_PutString(const char *s);
<#if (printf_enable!"") == "1">
/* printf writes to ${moduleNameUpperCase} */
void putch(char c);
</#if>

#endif
