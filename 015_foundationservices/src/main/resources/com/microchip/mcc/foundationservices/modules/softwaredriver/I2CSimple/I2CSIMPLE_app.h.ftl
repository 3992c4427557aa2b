/**
  I2C Simple master (${simpleheader}): register reads and writes over ${masterheader!"the I2C master"}
*/
#ifndef _I2C_SIMPLE_MASTER_H
#define _I2C_SIMPLE_MASTER_H

#include <stdint.h>
#include <stddef.h>
#include "../${headerDirectory!"drivers"}/${masterheader!"i2c_master.h"}"

uint8_t  ${read1ByteRegister}(${address} address, uint8_t reg);
uint16_t ${read2ByteRegister}(${address} address, uint8_t reg);
void ${write1ByteRegister}(${address} address, uint8_t reg, uint8_t data);
void ${write2ByteRegister}(${address} address, uint8_t reg, uint16_t data);
void ${writeNBytes}(${address} address, void *data, size_t len);
void ${readDataBlock}(${address} address, uint8_t reg, void *data, size_t len);
void ${readNBytes}(${address} address, void *data, size_t len);

#endif /* _I2C_SIMPLE_MASTER_H */
