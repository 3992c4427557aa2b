/**
  ${module.name} Generated Driver API Header File (${i2cHeader})
  I2C bus at ${BAUDRATE} Hz: ${BAUDREGISTER} = ${BAUDSETTING}
*/
#ifndef _${i2cName?upper_case}_H
#define _${i2cName?upper_case}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

typedef void (*interruptHandler)(void);

/* master */
bool ${initMasterHardware}(void);
void ${i2cClose}(void);
void ${start}(void);
void ${restart}(void);
void ${stop}(void);
bool ${isNACK}(void);
void ${startRX}(void);
uint8_t ${getRXData}(void);
void ${TXData}(uint8_t d);
void ${sendACK}(void);
void ${sendNACK}(void);
void ${resetBus}(void);
void ${clearBusCollision}(void);

/* slave */
bool ${initSlaveHardware}(void);
void ${releaseClock}(void);
bool ${isBuferFull}(void);
bool ${isStart}(void);
bool ${isStop}(void);
bool ${isAddress}(void);
bool ${isData}(void);
bool ${isRead}(void);
void ${enableStartIRQ}(void);
void ${disableStartIRQ}(void);
void ${enableStopIRQ}(void);
void ${disableStopIRQ}(void);

/* interrupts */
void ${setBusCollisionISR}(interruptHandler handler);
void ${setMasterI2cISR}(interruptHandler handler);
void ${setSlaveI2cISR}(interruptHandler handler);
void ${enableIRQ}(void);
bool ${IRQisEnabled}(void);
void ${disableIRQ}(void);
void ${clearIRQ}(void);
void ${setIRQ}(void);
void ${waitForEvent}(uint16_t *timeout);

#endif /* _${i2cName?upper_case}_H */
