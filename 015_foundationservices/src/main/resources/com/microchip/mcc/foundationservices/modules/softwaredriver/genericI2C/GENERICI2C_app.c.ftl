#include "generic_i2c.h"
<#if i2cHeader??>
#include "../${i2cHeader}"
</#if>

void I2C_Open(void)   { <#if initMasterHardware??>${initMasterHardware}();</#if> }
void I2C_Start(void)  { <#if start??>${start}();</#if> }
void I2C_Stop(void)   { <#if stop??>${stop}();</#if> }

bool I2C_Write(uint8_t data)
{
<#if TXData??>
    ${TXData}(data);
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
    data = ${getRXData}();
    if (ack)
    {
        ${sendACK}();
    }
    else
    {
        ${sendNACK}();
    }
    return data;
<#else>
    return 0;
</#if>
}
