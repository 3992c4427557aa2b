/**
  ${module.name} Generated Driver File (${i2cName}.c)
  I2C bus at ${BAUDRATE} Hz.
*/
#include <xc.h>
#include "${i2cHeader}"

<#assign mi = MASTERINTERRUPT!>
<#assign si = SLAVEINTERRUPT!>
static interruptHandler ${i2cName}_busCollisionHandler;
static interruptHandler ${i2cName}_masterHandler;
static interruptHandler ${i2cName}_slaveHandler;

bool ${initMasterHardware}(void)
{
    ${BAUDREGISTER} = ${BAUDSETTING};
    ${I2CSTAT} = ${I2CSTATSETTING};
    ${I2CCON} = ${I2CCONSETTING};
<#if mi?has_content>
    ${mi.flag} = 0;
    ${mi.enable} = ${(MASTERINTERRUPTENABLE == "enabled")?then("1", "0")};
</#if>
    return true;
}

bool ${initSlaveHardware}(void)
{
    ${I2CADDREGISTER} = ${I2CADDSETTING};
    ${I2CMSKREGISTER} = ${I2CMSKSETTING};
    ${I2CSTAT} = ${I2CSTATSETTING};
    ${I2CCON} = ${I2CCONSETTING};
<#if si?has_content>
    ${si.flag} = 0;
    ${si.enable} = ${(SLAVEINTERRUPTENABLE == "enabled")?then("1", "0")};
</#if>
    return true;
}

void ${i2cClose}(void)            { ${I2CCON}bits.${ENENABLESETTING.name} = 0; }
void ${start}(void)               { ${SENREGISTER}bits.SEN = 1; }
void ${restart}(void)             { ${RSENREGISTER}bits.RSEN = 1; }
void ${stop}(void)                { ${PENREGISTER}bits.PEN = 1; }
bool ${isNACK}(void)              { return ${ACKSTATREGISTER}bits.ACKSTAT; }
void ${startRX}(void)             { ${RCENREGISTER}bits.RCEN = 1; }
uint8_t ${getRXData}(void)        { return I2C${i2cInstance}RCV; }
void ${TXData}(uint8_t d)         { ${I2CTRNREGISTER} = d; }
void ${sendACK}(void)             { ${ACKDTREGISTER}bits.ACKDT = 0; ${ACKENREGISTER}bits.ACKEN = 1; }
void ${sendNACK}(void)            { ${ACKDTREGISTER}bits.ACKDT = 1; ${ACKENREGISTER}bits.ACKEN = 1; }
void ${resetBus}(void)            { ${I2CCON}bits.${ENENABLESETTING.name} = 0; ${I2CCON}bits.${ENENABLESETTING.name} = 1; }
void ${clearBusCollision}(void)   { ${BCLREGISTER}bits.BCL = 0; }
void ${releaseClock}(void)        { ${SCLRELREGISTER}bits.SCLREL = 1; }
bool ${isBuferFull}(void)         { return ${RBFREGISTER}bits.RBF || ${TBFREGISTER}bits.TBF; }
bool ${isStart}(void)             { return ${SREGISTER}bits.S; }
bool ${isStop}(void)              { return ${PREGISTER}bits.P; }
bool ${isAddress}(void)           { return !${D_AREGISTER}bits.D_nA; }
bool ${isData}(void)              { return ${D_AREGISTER}bits.D_nA; }
bool ${isRead}(void)              { return ${R_WREGISTER}bits.R_nW; }
<#if PCIEREGISTER??>
void ${enableStartIRQ}(void)      { ${SCIEREGISTER}bits.SCIE = 1; }
void ${disableStartIRQ}(void)     { ${SCIEREGISTER}bits.SCIE = 0; }
void ${enableStopIRQ}(void)       { ${PCIEREGISTER}bits.PCIE = 1; }
void ${disableStopIRQ}(void)      { ${PCIEREGISTER}bits.PCIE = 0; }
<#else>
void ${enableStartIRQ}(void)      { }
void ${disableStartIRQ}(void)     { }
void ${enableStopIRQ}(void)       { }
void ${disableStopIRQ}(void)      { }
</#if>

void ${setBusCollisionISR}(interruptHandler handler) { ${i2cName}_busCollisionHandler = handler; }
void ${setMasterI2cISR}(interruptHandler handler)    { ${i2cName}_masterHandler = handler; }
void ${setSlaveI2cISR}(interruptHandler handler)     { ${i2cName}_slaveHandler = handler; }

<#if mi?has_content>
void ${enableIRQ}(void)           { ${mi.enable} = 1; }
bool ${IRQisEnabled}(void)        { return ${mi.enable}; }
void ${disableIRQ}(void)          { ${mi.enable} = 0; }
void ${clearIRQ}(void)            { ${mi.flag} = 0; }
void ${setIRQ}(void)              { ${mi.flag} = 1; }
void ${waitForEvent}(uint16_t *timeout)
{
    while (!${mi.flag})
    {
        if (timeout && (*timeout)-- == 0)
        {
            return;
        }
    }
}

void __attribute__ ((interrupt, no_auto_psv)) _${mi.vector}(void)
{
    ${mi.flag} = 0;
    if (${BCLREGISTER}bits.BCL && ${i2cName}_busCollisionHandler)
    {
        ${i2cName}_busCollisionHandler();
    }
    else if (${i2cName}_masterHandler)
    {
        ${i2cName}_masterHandler();
    }
}
</#if>
<#if si?has_content>

void __attribute__ ((interrupt, no_auto_psv)) _${si.vector}(void)
{
    ${si.flag} = 0;
    if (${i2cName}_slaveHandler)
    {
        ${i2cName}_slaveHandler();
    }
}
</#if>
