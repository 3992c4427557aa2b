<#assign P = componentName?upper_case>
/**
  ${P} host example: register access helpers for a client device.
*/

#ifndef ${P}_MASTER_EXAMPLE_H
#define ${P}_MASTER_EXAMPLE_H

#include <stdint.h>

uint8_t ${P}_Read1ByteRegister(uint8_t address, uint8_t reg);
void ${P}_Write1ByteRegister(uint8_t address, uint8_t reg, uint8_t data);

#endif // ${P}_MASTER_EXAMPLE_H
