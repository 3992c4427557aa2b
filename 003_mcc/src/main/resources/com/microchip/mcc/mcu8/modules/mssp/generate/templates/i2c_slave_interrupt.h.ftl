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
<#assign F = componentName sspIsr = tokens.SSPI_ISRFunction bclIsr = tokens.BCLI_ISRFunction>
/** Called by the interrupt manager. */
void ${sspIsr}(void);
<#if bclIsr != sspIsr>
void ${bclIsr}(void);
</#if>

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
/** Called when the buffer was written while it was still sending. */
void ${F}_SlaveSetWrColIntHandler(void (*handler)(void));

#endif // ${P}_SLAVE_H
