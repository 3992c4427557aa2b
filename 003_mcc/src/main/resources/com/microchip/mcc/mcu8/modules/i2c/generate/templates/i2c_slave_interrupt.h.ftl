/**
  ${moduleNameUpperCase} Generated Driver API Header File (client mode)

  @File Name
    ${moduleNameLowerCase}_slave.h
*/

#ifndef ${moduleNameUpperCase}_SLAVE_H
#define ${moduleNameUpperCase}_SLAVE_H

#include <stdint.h>

#define ${moduleNameUpperCase}_SLAVE_ADDRESS ${i2cSlaveAddr}
#define ${moduleNameUpperCase}_SLAVE_MASK    ${i2cMaskAddr}

/** Initializes ${componentName} as a client (${i2cSlavePortConfig}). */
void ${moduleNameUpperCase}_Initialize(void);

/** Called with each received byte; returns nothing. */
void ${moduleNameUpperCase}_SetWriteCallback(void (*callback)(uint8_t data));

/** Called for each byte the host reads; returns the byte to send. */
void ${moduleNameUpperCase}_SetReadCallback(uint8_t (*callback)(void));

void ${moduleNameUpperCase}_InterruptHandler(void);

#endif // ${moduleNameUpperCase}_SLAVE_H
