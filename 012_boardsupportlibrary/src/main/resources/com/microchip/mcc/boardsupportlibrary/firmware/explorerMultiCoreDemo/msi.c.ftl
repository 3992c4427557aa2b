/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "msi.h"

void MSI_Initialize(void) { }
void MSI_Write(uint16_t data) { MSI1MBX0D = data; }
uint16_t MSI_Read(void) { return MSI1MBX1D; }
