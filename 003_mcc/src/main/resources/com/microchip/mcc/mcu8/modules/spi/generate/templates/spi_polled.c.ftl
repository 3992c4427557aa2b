/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
  ${spiModePins!""}, ${spiComMode!""}, clock ${clockSourceSelection!""}, actual speed ${ActClkSpeed!""} Hz
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

typedef struct
{
    uint8_t con0;
    uint8_t con1;
    uint8_t con2;
    uint8_t baud;
    uint8_t operation;
} ${moduleNameLowerCase}_configuration_t;

static const ${moduleNameLowerCase}_configuration_t ${moduleNameLowerCase}_configuration[] = {
<#list spiConfgurationNames?keys?sort as name>
<#assign c = spiConfgurationValues[name]>
    { ${c.CON0}, ${c.CON1}, ${c.CON2}, ${c.BAUD}, ${c.OPERATION} }<#sep>,</#sep>   // ${spiConfgurationNames[name].configName!name}
</#list>
};

void ${moduleNameUpperCase}_Initialize(void)
{
<#list ["SPICON1", "SPICON2", "SPITWIDTH", "SPIBAUD", "SPICLK", "SPIINTE", "SPICON0"] as alias>
<#if .vars[alias]??>
<#assign reg = .vars[alias]>
    // ${reg.csvComment}
    ${reg.name} = ${reg.hexValue};

</#if>
</#list>
    // SCK pin direction
    ${spiClkPinDirection} = ${spiClkPinDirectionValue};
}

bool ${moduleNameUpperCase}_Open(${moduleNameLowerCase}_modes_t spiUniqueConfiguration)
{
    if (!${moduleNameUpperCase}CON0bits.EN)
    {
        ${moduleNameUpperCase}CON0 = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].con0;
        ${moduleNameUpperCase}CON1 = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].con1;
        ${moduleNameUpperCase}CON2 = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].con2;
        ${moduleNameUpperCase}BAUD = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].baud;
        ${spiClkPinDirection} = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].operation;
        ${moduleNameUpperCase}CON0bits.EN = 1;
        return true;
    }
    return false;
}

void ${moduleNameUpperCase}_Close(void)
{
    ${moduleNameUpperCase}CON0bits.EN = 0;
}

uint8_t ${moduleNameUpperCase}_ExchangeByte(uint8_t data)
{
    ${moduleNameUpperCase}TCNTL = 1;
    ${moduleNameUpperCase}TXB = data;
    while (!PIR2bits.${moduleNameUpperCase}RXIF)
    {
    }
    return ${moduleNameUpperCase}RXB;
}

void ${moduleNameUpperCase}_ExchangeBlock(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        *data = ${moduleNameUpperCase}_ExchangeByte(*data);
        data++;
    }
}

void ${moduleNameUpperCase}_WriteBlock(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        ${moduleNameUpperCase}_ExchangeByte(*data++);
    }
}

void ${moduleNameUpperCase}_ReadBlock(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        *data++ = ${moduleNameUpperCase}_ExchangeByte(0);
    }
}

void ${moduleNameUpperCase}_WriteByte(uint8_t byte)
{
    ${moduleNameUpperCase}TXB = byte;
}

uint8_t ${moduleNameUpperCase}_ReadByte(void)
{
    return ${moduleNameUpperCase}RXB;
}
<#if (useInterrupt!false) || (useRxInterrupt!false) || (useTxInterrupt!false)>

void ${moduleNameUpperCase}_ISR(void)
{
    // add your ${moduleNameUpperCase} interrupt custom code
    ${moduleNameUpperCase}INTF = 0x00;
}
</#if>
