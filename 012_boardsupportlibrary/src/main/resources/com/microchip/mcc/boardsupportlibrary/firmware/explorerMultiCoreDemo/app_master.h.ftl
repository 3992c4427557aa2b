/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef APP_MASTER_H
#define APP_MASTER_H

#include <stdint.h>

/* Master core: sends the master/slave switch state (S${masterSlaveSwitch!""}) to the slave core. */
void APP_MASTER_Tasks(void);

#endif
