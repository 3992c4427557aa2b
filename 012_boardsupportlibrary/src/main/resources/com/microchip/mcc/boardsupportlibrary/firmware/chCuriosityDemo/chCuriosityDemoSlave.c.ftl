/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
#include "msi.h"

static uint16_t ${moduleNameLowerCase}_pot = 0;

void ${moduleNameUpperCase}_Initialize(void)
{
    MSI_Initialize();
}

/* Slave core: takes the potentiometer reading from the master and acknowledges it. */
void ${moduleNameUpperCase}_Tasks(void)
{
    ${moduleNameLowerCase}_pot = MSI_Read();
    MSI_Write(${moduleNameLowerCase}_pot);
}
