/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
#include "msi.h"

static uint16_t ${moduleNameLowerCase}_state = 0;

void ${moduleNameUpperCase}_Initialize(void)
{
    MSI_Initialize();
}

/* Slave core: echoes the master's switch state back to it. */
void ${moduleNameUpperCase}_Tasks(void)
{
    ${moduleNameLowerCase}_state = MSI_Read();
    MSI_Write(${moduleNameLowerCase}_state);
}
