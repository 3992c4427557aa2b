<#assign P = componentName?upper_case>
/**
  ${P} host example: register access helpers for a client device.
*/

#include "${componentName?lower_case}_master_example.h"
#include "../${componentName?lower_case}_master.h"

uint8_t ${P}_Read1ByteRegister(uint8_t address, uint8_t reg)
{
    uint8_t data = 0;
    ${P}_WriteRead(address, reg, &data, 1u);
    return data;
}

void ${P}_Write1ByteRegister(uint8_t address, uint8_t reg, uint8_t data)
{
    uint8_t buffer[2] = {reg, data};
    ${P}_Write(address, buffer, 2u);
}
