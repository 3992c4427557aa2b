<#assign eeprom = true>
<#assign s = i2cSlaveFunctions>
<#assign hw = (msspI2cFunctions!i2cDriverFunctions)>
#include "${s.slaveheader}"
#include "../${hw.i2cHeader!"i2c_driver.h"}"

static i2c_slave_handler_t readHandler, writeHandler, addrHandler, wcolHandler, busCollisionHandler;
static volatile uint8_t lastByte;
<#if eeprom!false>
volatile uint8_t i2c_slave_eeprom[256];
static uint8_t location;
static bool addressed;

static void eepromRead(void)  { ${s.write}(i2c_slave_eeprom[location++]); }
static void eepromWrite(void)
{
    if (!addressed)
    {
        location = lastByte;
        addressed = true;
    }
    else
    {
        i2c_slave_eeprom[location++] = lastByte;
    }
}
static void eepromAddress(void) { addressed = false; }
</#if>

static void i2c_slave_isr(void)
{
    ${hw.clearIRQ!"i2c_clearIRQ"}();
    if (${hw.isAddress!"i2c_isAddress"}())
    {
        lastByte = ${hw.getRXData!"i2c_getRXData"}();
        if (addrHandler) addrHandler();
        if (${hw.isRead!"i2c_isRead"}() && readHandler) readHandler();
    }
    else if (${hw.isRead!"i2c_isRead"}())
    {
        if (readHandler) readHandler();
    }
    else
    {
        lastByte = ${hw.getRXData!"i2c_getRXData"}();
        if (writeHandler) writeHandler();
    }
    ${hw.releaseClock!"i2c_releaseClock"}();
}

void ${s.open}(void)
{
<#if eeprom!false>
    readHandler = eepromRead;
    writeHandler = eepromWrite;
    addrHandler = eepromAddress;
</#if>
    ${hw.initI2cSlaveHardware!"i2c_initSlaveHardware"}();
    ${hw.setAddr!"i2c_setAddr"}(${tokens.deviceAddress!"0x00"});
    ${hw.setMask!"i2c_setMask"}(${tokens.addressMask!"0x00"});
    ${hw.setI2cISR!"i2c_setI2cISR"}(i2c_slave_isr);
}

void ${s.close}(void)     { ${hw.i2cClose!"i2c_close"}(); }
uint8_t ${s.read}(void)   { return lastByte; }
void ${s.write}(uint8_t data) { ${hw.TXData!"i2c_TXData"}(data); }
void ${s.enable}(void)    { ${hw.enableIRQ!"i2c_enableIRQ"}(); }
void ${s.sendAck}(void)   { ${hw.sendACK!"i2c_sendACK"}(); }
void ${s.sendNack}(void)  { ${hw.sendNACK!"i2c_sendNACK"}(); }
void ${s.setIsrHandler}(i2c_slave_handler_t handler)       { ${hw.setI2cISR!"i2c_setI2cISR"}(handler); }
void ${s.setBusCollisionISR}(i2c_slave_handler_t handler)  { busCollisionHandler = handler; }
void ${s.setReadIntHandler}(i2c_slave_handler_t handler)   { readHandler = handler; }
void ${s.setWriteIntHandler}(i2c_slave_handler_t handler)  { writeHandler = handler; }
void ${s.setAddrIntHandler}(i2c_slave_handler_t handler)   { addrHandler = handler; }
void ${s.setWCOLIntHandler}(i2c_slave_handler_t handler)   { wcolHandler = handler; }
