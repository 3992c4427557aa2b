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

void ${P}_ISR(void)
{
    uint8_t data;
    ${SSPI_FLAG.name} = 0;
    if (${SSPSTAT.name}bits.R_nW)
    {
        ${SSPBUF.name} = readCallback ? readCallback() : 0;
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
