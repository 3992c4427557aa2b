/** I2C Simple example: a 24LC256 EEPROM at address 0x50. */
#ifndef _I2C_SIMPLE_EXAMPLE_H
#define _I2C_SIMPLE_EXAMPLE_H
#include <stdint.h>
void i2c_simple_example_write(uint16_t address, uint8_t data);
uint8_t i2c_simple_example_read(uint16_t address);
#endif
