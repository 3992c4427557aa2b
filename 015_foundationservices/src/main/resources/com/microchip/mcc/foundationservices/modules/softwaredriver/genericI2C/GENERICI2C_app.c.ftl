#include "generic_i2c.h"
<#if i2cHeader??>
#include "../${i2cHeader}"

/* Each bus event ends when the peripheral raises its master interrupt flag. */
static void I2C_Wait(void)
{
    ${waitForEvent}(0);                                        /* no time limit */
    ${clearIRQ}();
}
</#if>

void I2C_Open(void)   { <#if initMasterHardware??>${initMasterHardware}();</#if> }
void I2C_Start(void)  { <#if start??>${start}(); I2C_Wait();</#if> }
void I2C_Stop(void)   { <#if stop??>${stop}(); I2C_Wait();</#if> }

bool I2C_Write(uint8_t data)
{
<#if TXData??>
    ${TXData}(data);
    I2C_Wait();
    return !${isNACK}();
<#else>
    return false;
</#if>
}

uint8_t I2C_Read(bool ack)
{
<#if getRXData??>
    uint8_t data;
    ${startRX}();
    I2C_Wait();
    data = ${getRXData}();
    if (ack)
    {
        ${sendACK}();
    }
    else
    {
        ${sendNACK}();
    }
    I2C_Wait();
    return data;
<#else>
    return 0;
</#if>
}
