<#assign P = componentName?upper_case>
/**
  ${P} Generated Driver File (MSSP in I2C client mode, address ${i2cSlaveAddr}, mask ${i2cMaskAddr})
*/

#include <xc.h>
#include "${componentName?lower_case}_slave.h"

static void (*writeCallback)(uint8_t data);
static uint8_t (*readCallback)(void);

void ${P}_Initialize(void)
{
<#list ["SSPSTAT", "SSPCON1", "SSPCON2", "SSPCON3", "SSPMSK", "SSPADD"] as r>
<#if .vars[r]??>
    // ${.vars[r].csvComment}
    ${.vars[r].name} = ${.vars[r].hexValue};
</#if>
</#list>
    ${SSPI_FLAG.name} = 0;
    ${SSPI_ENABLE.name} = 1;
    ${SSPCON1.name}bits.SSPEN = 1;
}

void ${P}_SetWriteCallback(void (*callback)(uint8_t data))
{
    writeCallback = callback;
}

void ${P}_SetReadCallback(uint8_t (*callback)(void))
{
    readCallback = callback;
}

<#assign F = componentName f = componentName?lower_case sspIsr = tokens.SSPI_ISRFunction bclIsr = tokens.BCLI_ISRFunction>
static void (*${f}_addrHandler)(void);
static void (*${f}_readHandler)(void);
static void (*${f}_writeHandler)(void);
static void (*${f}_busColHandler)(void);
static void (*${f}_wrColHandler)(void);

static void ${P}_DefaultIsr(void)
{
    uint8_t data;
    ${SSPI_FLAG.name} = 0;
    if (${SSPCON1.name}bits.WCOL)
    {
        ${SSPCON1.name}bits.WCOL = 0;
        if (${f}_wrColHandler)
        {
            ${f}_wrColHandler();
        }
    }
    if (!${SSPSTAT.name}bits.D_nA && ${f}_addrHandler)
    {
        ${f}_addrHandler();
    }
    if (${SSPSTAT.name}bits.R_nW)
    {
        if (${f}_readHandler)
        {
            ${f}_readHandler();
        }
        else
        {
            ${SSPBUF.name} = readCallback ? readCallback() : 0;
        }
    }
    else if (${SSPSTAT.name}bits.D_nA && ${f}_writeHandler)
    {
        ${f}_writeHandler();
    }
    else
    {
        data = ${SSPBUF.name};
        if (${SSPSTAT.name}bits.D_nA && writeCallback)
        {
            writeCallback(data);
        }
    }
    ${SSPCON1.name}bits.CKP = 1;
}

static void (*${f}_isrHandler)(void) = ${P}_DefaultIsr;

void ${P}_ISR(void)
{
    ${f}_isrHandler();
}

static void ${P}_BusCollision(void)
{
    ${BCLI_FLAG.name} = 0;
    if (${f}_busColHandler)
    {
        ${f}_busColHandler();
    }
}

void ${sspIsr}(void)
{
<#if bclIsr == sspIsr>
    if (${BCLI_FLAG.name})
    {
        ${P}_BusCollision();
    }
</#if>
    if (${SSPI_FLAG.name})
    {
        ${P}_ISR();
    }
}
<#if bclIsr != sspIsr>

void ${bclIsr}(void)
{
    ${P}_BusCollision();
}
</#if>

void ${F}_Open(void)
{
    ${SSPCON1.name}bits.SSPEN = 1;
}

void ${F}_Close(void)
{
    ${SSPCON1.name}bits.SSPEN = 0;
}

uint8_t ${F}_Read(void)
{
    return ${SSPBUF.name};
}

void ${F}_Write(uint8_t data)
{
    ${SSPBUF.name} = data;
}

void ${F}_Enable(void)
{
    ${SSPI_ENABLE.name} = 1;
    ${BCLI_ENABLE.name} = 1;
}

void ${F}_SendAck(void)
{
    ${SSPCON2.name}bits.ACKDT = 0;
}

void ${F}_SendNack(void)
{
    ${SSPCON2.name}bits.ACKDT = 1;
}

void ${F}_SlaveSetIsrHandle(void (*handler)(void))
{
    ${f}_isrHandler = handler;
}

void ${F}_SlaveSetAddrIntHandler(void (*handler)(void))
{
    ${f}_addrHandler = handler;
}

void ${F}_SlaveSetReadIntHandler(void (*handler)(void))
{
    ${f}_readHandler = handler;
}

void ${F}_SlaveSetWriteIntHandler(void (*handler)(void))
{
    ${f}_writeHandler = handler;
}

void ${F}_SlaveSetBusColIntHandler(void (*handler)(void))
{
    ${f}_busColHandler = handler;
}

void ${F}_SlaveSetWrColIntHandler(void (*handler)(void))
{
    ${f}_wrColHandler = handler;
}
