<#assign P = componentName?upper_case>
/**
  ${P} Generated Driver API Header File (MSSP in I2C host mode)

  @File Name
    ${componentName?lower_case}_master.h
*/

#ifndef ${P}_MASTER_H
#define ${P}_MASTER_H

#include <stdbool.h>
#include <stddef.h>
#include <stdint.h>

/** Initializes ${P}: ${clockSourceSelection}, requested ${i2cClockFreq} Hz, actual ${ActI2cClkSpeed} Hz. */
void ${P}_Initialize(void);

bool ${P}_Write(uint8_t address, const uint8_t *data, size_t length);
bool ${P}_Read(uint8_t address, uint8_t *data, size_t length);
bool ${P}_WriteRead(uint8_t address, uint8_t reg, uint8_t *data, size_t length);
<#assign F = componentName f = componentName?lower_case>

/* The host API the I2C drivers call (published on I2CMASTER/Functions): open the bus for a
   client, give it a buffer, start a write or a read, then close once the transfer is done. */
typedef uint8_t ${f}_address_t;

typedef enum
{
    ${F}_NOERR,     // the transfer is done
    ${F}_BUSY,      // a transfer is running
    ${F}_FAIL,      // the client did not acknowledge
    ${F}_ERROR      // bus collision or bus time-out
} ${f}_error_t;

/* What a callback asks for once a transfer (or its address) is done. */
typedef enum
{
    ${F}_STOP = 1,
    ${F}_RESTART_READ,
    ${F}_RESTART_WRITE,
    ${F}_CONTINUE,
    ${F}_RESET_LINK
} ${f}_operations_t;

typedef ${f}_operations_t (*${f}_callback_t)(void *ptr);

/** Takes the bus for the client at address; false while another transfer holds it. */
bool ${F}_Open(${f}_address_t address);
/** Releases the bus: ${F}_BUSY while the transfer runs, else its result. */
${f}_error_t ${F}_Close(void);
${f}_error_t ${F}_MasterWrite(void);
${f}_error_t ${F}_MasterRead(void);
void ${F}_SetBuffer(void *buffer, size_t bufferSize);
/** cb runs when the data is through; NULL stops. */
void ${F}_SetDataCompleteCallback(${f}_callback_t cb, void *ptr);
/** cb runs when the client does not acknowledge; NULL stops. */
void ${F}_SetAddressNackCallback(${f}_callback_t cb, void *ptr);
${f}_operations_t ${F}_CallbackReturnStop(void *ptr);
${f}_operations_t ${F}_CallbackReturnReset(void *ptr);
${f}_operations_t ${F}_CallbackRestartRead(void *ptr);
<#if isInterruptDriven == "true">

void ${P}_ISR(void);
void ${P}_BusCollisionISR(void);
/** Called by the interrupt manager. */
void ${tokens.SSPI_ISRFunction}(void);
<#if tokens.BCLI_ISRFunction != tokens.SSPI_ISRFunction>
void ${tokens.BCLI_ISRFunction}(void);
</#if>
</#if>

#endif // ${P}_MASTER_H
