/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef APP_SLAVE_H
#define APP_SLAVE_H

#include <stdint.h>

/* The last word the slave core sent back. */
uint16_t APP_SLAVE_Status(void);

#endif
