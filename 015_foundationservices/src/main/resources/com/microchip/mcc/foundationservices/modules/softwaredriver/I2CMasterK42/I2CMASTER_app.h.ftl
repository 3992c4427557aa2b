<#assign m = i2cMasterFunctions>
/**
  ${module.name} Generated Driver API Header File (${m.masterheader})
*/
#ifndef _I2C_MASTER_H
#define _I2C_MASTER_H

#include "${m.typeheader}"

bool ${m.open}(${m.address} address);
${m.error} ${m.close}(void);
${m.error} ${m.masterOperation}(bool read);
${m.error} ${m.masterWrite}(void);
${m.error} ${m.masterRead}(void);
void ${m.setAddress}(${m.address} address);
void ${m.setTimeOut}(uint8_t timeOut);
void ${m.setBuffer}(void *buffer, size_t bufferSize);
void ${m.setDataCompleteCallback}(i2c_callback cb, void *ptr);
void ${m.setWriteCollisionCallback}(i2c_callback cb, void *ptr);
void ${m.setAddressNACKCallback}(i2c_callback cb, void *ptr);
void ${m.setDataNACKCallback}(i2c_callback cb, void *ptr);
void ${m.setTimeOutCallback}(i2c_callback cb, void *ptr);
<#if m.setI2cCounter??>
void ${m.setI2cCounter}(uint8_t counter);
void ${m.enableI2cRestart}(void);
void ${m.disableI2cRestart}(void);
void ${m.clearI2cFlags}(void);
</#if>
${m.error} ${m.status}(void);
void ${m.poller}(void);
void ${m.timeoutHandler}(void);
void ${m.masterISR}(void);
void ${m.busCollisionISR}(void);

#endif /* _I2C_MASTER_H */
