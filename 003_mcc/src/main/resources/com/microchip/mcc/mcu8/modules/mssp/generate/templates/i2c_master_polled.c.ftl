<#assign P = componentName?upper_case CON1 = SSPCON1.name CON2 = SSPCON2.name STAT = SSPSTAT.name FLAG = SSPI_FLAG.name>
/**
  ${P} Generated Driver File (MSSP in I2C host mode on ${selectedDevice})

  @File Name
    ${componentName?lower_case}_master.c
*/

#include <xc.h>
#include "${componentName?lower_case}_master.h"

void ${P}_Initialize(void)
{
    // ${SSPSTAT.csvComment}
    ${STAT} = ${SSPSTAT.hexValue};
    // ${SSPCON1.csvComment}
    ${CON1} = ${SSPCON1.hexValue};
<#if SSPCON3??>
    // ${SSPCON3.csvComment}
    ${SSPCON3.name} = ${SSPCON3.hexValue};
</#if>
    // ${SSPADD.csvComment}
    ${SSPADD.name} = ${SSPADD.hexValue};
    ${CON1}bits.SSPEN = 1;
}

static void ${P}_Wait(void)
{
    while (!${FLAG})
    {
    }
    ${FLAG} = 0;
}

static bool ${P}_SendByte(uint8_t data)
{
    ${SSPBUF.name} = data;
    ${P}_Wait();
    return !${CON2}bits.ACKSTAT;
}

bool ${P}_Write(uint8_t address, const uint8_t *data, size_t length)
{
    bool ok;
    ${CON2}bits.SEN = 1;
    ${P}_Wait();
    ok = ${P}_SendByte((uint8_t)(address << 1));
    while (ok && length--)
    {
        ok = ${P}_SendByte(*data++);
    }
    ${CON2}bits.PEN = 1;
    ${P}_Wait();
    return ok;
}

bool ${P}_Read(uint8_t address, uint8_t *data, size_t length)
{
    bool ok;
    ${CON2}bits.SEN = 1;
    ${P}_Wait();
    ok = ${P}_SendByte((uint8_t)((address << 1) | 1u));
    while (ok && length--)
    {
        ${CON2}bits.RCEN = 1;
        ${P}_Wait();
        *data++ = ${SSPBUF.name};
        ${CON2}bits.ACKDT = (length == 0u);
        ${CON2}bits.ACKEN = 1;
        ${P}_Wait();
    }
    ${CON2}bits.PEN = 1;
    ${P}_Wait();
    return ok;
}

bool ${P}_WriteRead(uint8_t address, uint8_t reg, uint8_t *data, size_t length)
{
    return ${P}_Write(address, &reg, 1u) && ${P}_Read(address, data, length);
}
