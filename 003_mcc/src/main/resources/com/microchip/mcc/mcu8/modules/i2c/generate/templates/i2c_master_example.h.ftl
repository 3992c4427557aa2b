/**
  ${moduleNameUpperCase} host example: register access helpers for a client device.

  @File Name
    ${moduleNameLowerCase}_master_example.h
*/

#ifndef ${moduleNameUpperCase}_MASTER_EXAMPLE_H
#define ${moduleNameUpperCase}_MASTER_EXAMPLE_H

#include <stdint.h>

uint8_t ${moduleNameUpperCase}_Read1ByteRegister(uint8_t address, uint8_t reg);
void ${moduleNameUpperCase}_Write1ByteRegister(uint8_t address, uint8_t reg, uint8_t data);

#endif // ${moduleNameUpperCase}_MASTER_EXAMPLE_H
