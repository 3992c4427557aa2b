/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

<#if pin_port??>
/* ${moduleNameUpperCase} is read from ${pin_port}; it is pressed when the pin reads ${pressed} */
#define ${moduleNameUpperCase}_IsPressed()  ((bool)${pin_port} == ${pressed})
<#else>
/* No input pin is selected for ${moduleNameUpperCase}: it never reads pressed. */
#define ${moduleNameUpperCase}_IsPressed()  (false)
</#if>

#endif
