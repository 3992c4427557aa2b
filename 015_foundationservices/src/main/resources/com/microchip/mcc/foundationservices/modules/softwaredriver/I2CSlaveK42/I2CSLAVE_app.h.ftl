<#assign s = i2cSlaveFunctions>
/**
  I2C slave (${s.slaveheader}) at address ${tokens.deviceAddress!"0x00"} (mask ${tokens.addressMask!"0x00"})
*/
#ifndef _I2C_SLAVE_H
#define _I2C_SLAVE_H

#include <stdint.h>
#include <stdbool.h>

typedef void (*i2c_slave_handler_t)(void);

void ${s.open}(void);
void ${s.close}(void);
uint8_t ${s.read}(void);
void ${s.write}(uint8_t data);
void ${s.enable}(void);
void ${s.sendAck}(void);
void ${s.sendNack}(void);
void ${s.setIsrHandler}(i2c_slave_handler_t handler);
void ${s.setBusCollisionISR}(i2c_slave_handler_t handler);
void ${s.setReadIntHandler}(i2c_slave_handler_t handler);
void ${s.setWriteIntHandler}(i2c_slave_handler_t handler);
void ${s.setAddrIntHandler}(i2c_slave_handler_t handler);
void ${s.setWCOLIntHandler}(i2c_slave_handler_t handler);
<#if eeprom!false>

/** The slave answers as a 256-byte EEPROM: the first byte written after the address sets the location. */
extern volatile uint8_t i2c_slave_eeprom[256];
</#if>

#endif /* _I2C_SLAVE_H */
