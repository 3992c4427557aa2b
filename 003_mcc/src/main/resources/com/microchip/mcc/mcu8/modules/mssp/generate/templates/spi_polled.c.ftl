<#assign P = componentName?upper_case>
/**
  ${P} Generated Driver File (MSSP in SPI ${spiMode} mode on ${selectedDevice})

  @File Name
    ${componentName?lower_case}.c
*/

#include <xc.h>
#include "${componentName?lower_case}.h"

typedef struct
{
    uint8_t con1;
    uint8_t stat;
    uint8_t add;
    uint8_t operation;
} ${componentName?lower_case}_configuration_t;

static const ${componentName?lower_case}_configuration_t ${componentName?lower_case}_configuration[] = {
<#list spiConfgurationValues as name, c>
    { ${c.CON1}, ${c.STAT}, ${c.ADD}, ${c.OPERATION} }<#sep>,</#sep>   // ${name}
</#list>
};

void ${P}_Initialize(void)
{
    // ${SSPSTAT.csvComment}
    ${SSPSTAT.name} = ${SSPSTAT.hexValue};
    // ${SSPCON1.csvComment}
    ${SSPCON1.name} = ${SSPCON1.hexValue};
    // ${SSPADD.csvComment}
    ${SSPADD.name} = ${SSPADD.hexValue};
    ${SSPCON1.name}bits.SSPEN = 0;
}

bool ${P}_Open(${componentName?lower_case}_modes_t spiUniqueConfiguration)
{
    if (!${SSPCON1.name}bits.SSPEN)
    {
        ${SSPSTAT.name} = ${componentName?lower_case}_configuration[spiUniqueConfiguration].stat;
        ${SSPCON1.name} = ${componentName?lower_case}_configuration[spiUniqueConfiguration].con1;
        ${SSPCON2.name} = 0x00;
        ${SSPADD.name} = ${componentName?lower_case}_configuration[spiUniqueConfiguration].add;
<#if spiSckPinDirection?has_content && spiSckPinDirection != "0">
        ${spiSckPinDirection} = ${componentName?lower_case}_configuration[spiUniqueConfiguration].operation;
</#if>
        ${SSPCON1.name}bits.SSPEN = 1;
        return true;
    }
    return false;
}

void ${P}_Close(void)
{
    ${SSPCON1.name}bits.SSPEN = 0;
}

uint8_t ${P}_ExchangeByte(uint8_t data)
{
    ${SSPBUF.name} = data;
    while (!${SSPSTAT.name}bits.BF)
    {
    }
    return ${SSPBUF.name};
}

void ${P}_ExchangeBlock(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        *data = ${P}_ExchangeByte(*data);
        data++;
    }
}

void ${P}_WriteBlock(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        ${P}_ExchangeByte(*data++);
    }
}

void ${P}_ReadBlock(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        *data++ = ${P}_ExchangeByte(0);
    }
}
<#assign F = componentName>

void ${F}_WriteByte(uint8_t byte)
{
    ${P}_ExchangeByte(byte);
}

uint8_t ${F}_ReadByte(void)
{
    return ${P}_ExchangeByte(0);
}
