<#-- Stand-in for the 16-bit peripheral library's UART driver (outside this project): its header. -->
/**
  ${name}: UART driver for ${deviceName}
*/

#ifndef _${name}_H
#define _${name}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/** Writes the ${name} registers as configured; it runs if it is enabled there. */
void ${name}_Initialize(void);

/** Waits for a received byte and returns it. */
uint8_t ${name}_Read(void);

/** Waits for room in the transmit buffer and sends the byte. */
void ${name}_Write(uint8_t txData);

/** Whether a received byte is waiting. */
bool ${name}_IsRxReady(void);

/** Whether the transmit buffer has room. */
bool ${name}_IsTxReady(void);

#endif /* _${name}_H */
