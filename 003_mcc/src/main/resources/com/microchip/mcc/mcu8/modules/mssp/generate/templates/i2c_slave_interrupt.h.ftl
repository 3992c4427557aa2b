<#assign P = componentName?upper_case>
/**
  ${P} Generated Driver API Header File (MSSP in I2C client mode)
*/

#ifndef ${P}_SLAVE_H
#define ${P}_SLAVE_H

#include <stdint.h>

#define ${P}_SLAVE_ADDRESS ${i2cSlaveAddr}
#define ${P}_SLAVE_MASK    ${i2cMaskAddr}

void ${P}_Initialize(void);
void ${P}_SetWriteCallback(void (*callback)(uint8_t data));
void ${P}_SetReadCallback(uint8_t (*callback)(void));
void ${P}_ISR(void);

#endif // ${P}_SLAVE_H
