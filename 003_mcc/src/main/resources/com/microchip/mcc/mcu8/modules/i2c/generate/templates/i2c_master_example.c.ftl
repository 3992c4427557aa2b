/**
  ${moduleNameUpperCase} host example: register access helpers for a client device.

  @File Name
    ${moduleNameLowerCase}_master_example.c
*/

#include "${moduleNameLowerCase}_master_example.h"
#include "../${moduleNameLowerCase}_master.h"

uint8_t ${moduleNameUpperCase}_Read1ByteRegister(uint8_t address, uint8_t reg)
{
    uint8_t data = 0;
    ${moduleNameUpperCase}_WriteRead(address, reg, &data, 1u);
    return data;
}

void ${moduleNameUpperCase}_Write1ByteRegister(uint8_t address, uint8_t reg, uint8_t data)
{
    uint8_t buffer[2] = {reg, data};
    ${moduleNameUpperCase}_Write(address, buffer, 2u);
}
