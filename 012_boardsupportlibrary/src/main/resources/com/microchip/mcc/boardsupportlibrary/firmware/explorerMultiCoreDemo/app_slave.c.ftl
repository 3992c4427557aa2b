/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "app_slave.h"
#include "msi.h"

uint16_t APP_SLAVE_Status(void)
{
    return MSI_Read();
}
