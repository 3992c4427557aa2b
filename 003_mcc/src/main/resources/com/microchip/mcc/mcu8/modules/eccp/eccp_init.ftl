<#-- The part of every ECCP source: the header comment, the includes and the initializer over one register list. -->
<#macro init file regs>
/**
  ${file?upper_case} Generated Driver File

  @File Name
    ${file}.c

  @Summary
    ${moduleNameUpperCase} in ${tokens.eccpMode} mode on ${selectedDevice}.
*/

#include <xc.h>
#include "${file}.h"

void ${file?upper_case}_Initialize(void)
{
<#list regs as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if usesInterrupt>
    ${interruptFlagName} = 0;
    ${interruptEnableBitName} = 1;
</#if>
}
</#macro>
<#macro header file>
/**
  ${file?upper_case} Generated Driver API Header File

  @File Name
    ${file}.h
*/

#ifndef ${file?upper_case}_H
#define ${file?upper_case}_H

#include <stdbool.h>
#include <stdint.h>

/** Initializes ${moduleNameUpperCase} in ${tokens.eccpMode} mode. */
void ${file?upper_case}_Initialize(void);
<#nested>

#endif // ${file?upper_case}_H
</#macro>
