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
<#assign F = componentName>

/* The client API the I2C drivers call (published on I2CSLAVE/interface). */
void ${F}_Open(void);
void ${F}_Close(void);
/** The byte the host wrote. */
uint8_t ${F}_Read(void);
/** The byte the host reads next. */
void ${F}_Write(uint8_t data);
/** Enables the ${F} interrupts. */
void ${F}_Enable(void);
void ${F}_SendAck(void);
void ${F}_SendNack(void);
/** Replaces the whole interrupt routine (the default one calls the handlers below). */
void ${F}_SlaveSetIsrHandle(void (*handler)(void));
/** Called when the client's address matched. */
void ${F}_SlaveSetAddrIntHandler(void (*handler)(void));
/** Called when the host reads a byte (answer with ${F}_Write). */
void ${F}_SlaveSetReadIntHandler(void (*handler)(void));
/** Called when the host wrote a byte (take it with ${F}_Read). */
void ${F}_SlaveSetWriteIntHandler(void (*handler)(void));
void ${F}_SlaveSetBusColIntHandler(void (*handler)(void));
/** Called when a byte was written to the transmit buffer while it was full. */
void ${F}_SlaveSetWrColIntHandler(void (*handler)(void));

#endif // ${moduleNameUpperCase}_SLAVE_H
