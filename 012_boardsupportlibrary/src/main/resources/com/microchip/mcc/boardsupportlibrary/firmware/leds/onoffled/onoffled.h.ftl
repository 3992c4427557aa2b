/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

<#if drive_pin??>
/* ${moduleNameUpperCase} is driven by ${drive_pin}: on = ${on}, off = ${off} */
#define ${moduleNameUpperCase}_On()         (${drive_pin} = ${on})
#define ${moduleNameUpperCase}_Off()        (${drive_pin} = ${off})
#define ${moduleNameUpperCase}_Toggle()     (${drive_pin} ^= 1)
#define ${moduleNameUpperCase}_Set(value)   (${drive_pin} = ((value) ? ${on} : ${off}))
<#else>
/* No output pin is selected for ${moduleNameUpperCase}: the calls do nothing. */
#define ${moduleNameUpperCase}_On()
#define ${moduleNameUpperCase}_Off()
#define ${moduleNameUpperCase}_Toggle()
#define ${moduleNameUpperCase}_Set(value)
</#if>

#endif
