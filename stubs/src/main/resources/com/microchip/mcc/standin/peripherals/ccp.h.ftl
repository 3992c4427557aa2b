<#-- Stand-in for the 16-bit peripheral library's MCCP/SCCP driver (outside this project): its header. -->
/**
  ${name}: capture/compare/PWM driver for ${deviceName}
*/

#ifndef _${name}_H
#define _${name}_H

#include <xc.h>
#include <stdint.h>

/** Writes the ${name} registers as configured; the module runs if it is enabled there. */
void ${name}_Initialize(void);

/** Starts ${name}. */
void ${name}_Start(void);

/** Stops ${name}. */
void ${name}_Stop(void);

/** Sets the primary and secondary compare values (dual edge compare: the output rises at the first, falls at the second). */
void ${name}_DualCompareValueSet(uint16_t priVal, uint16_t secVal);

#endif /* _${name}_H */
