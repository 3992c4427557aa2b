/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef MSI_H
#define MSI_H

#include <xc.h>
#include <stdint.h>

/* Master/slave interface: one 16-bit word each way through the MSI mailboxes. */
void MSI_Initialize(void);
void MSI_Write(uint16_t data);
uint16_t MSI_Read(void);

#endif
