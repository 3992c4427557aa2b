/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include <xc.h>
#include "app_slave.h"

uint16_t APP_SLAVE_Status(void)
{
    return MSI1MBX1D;   /* slave to master mailbox */
}
