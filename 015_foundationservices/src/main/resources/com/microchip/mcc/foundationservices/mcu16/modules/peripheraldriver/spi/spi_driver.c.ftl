/**
  ${moduleNameUpperCase} Generated Driver File (${moduleNameLowerCase}_driver.c)
*/
#include <xc.h>
#include "${spiHeader}"

typedef struct { uint16_t con1; uint16_t con2; uint16_t stat; uint8_t operation; } ${moduleNameLowerCase}_configuration_t;

/** Register values of each configuration, in the order of ${moduleNameLowerCase}_modes. */
static const ${moduleNameLowerCase}_configuration_t ${moduleNameLowerCase}_configuration[] = {
<#list spiConfgurationNames?keys?sort as name>
    <#assign v = spiConfgurationValues[name]>
    { ${v.CON1}, ${v.CON2}, ${v.STAT}, ${v.OPERATION} }<#if name?has_next>,</#if> /* ${spiConfgurationNames[name].configName!name} */
</#list>
};

static void (*${moduleNameLowerCase}_interruptHandler)(void);

bool ${spiOpen}(${moduleNameLowerCase}_modes spiUniqueConfiguration)
{
    if (${spiEnable})
    {
        return false;
    }
    ${spiControlRegister1} = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].con1;
    ${spiControlRegister2} = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].con2;
    ${spiStatusRegister} = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].stat;
<#assign sck = tokens.SpiSckPinDirection!"">
<#if sck?has_content && !sck?starts_with("//")>
    ${sck} = ${moduleNameLowerCase}_configuration[spiUniqueConfiguration].operation; // SCK is an input in slave operation
<#else>
    ${sck}
</#if>
    ${spiEnable} = 1;
    return true;
}

void ${spiClose}(void)
{
    ${spiEnable} = 0;
}

uint8_t ${exchangeByte}(uint8_t b)
{
    ${spiTransmitReg} = b;
    while (!${spiReceiveBufferFullFlag})
    {
    }
    return ${spiReceiveReg};
}

void ${exchangeBlock}(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        *data = ${exchangeByte}(*data);
        data++;
    }
}

void ${writeBlock}(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        ${exchangeByte}(*data++);
    }
}

void ${readBlock}(void *block, size_t blockSize)
{
    uint8_t *data = block;
    while (blockSize--)
    {
        *data++ = ${exchangeByte}(0);
    }
}

void ${writeByte}(uint8_t byte)
{
    ${spiTransmitReg} = byte;
}

uint8_t ${readByte}(void)
{
    return ${spiReceiveReg};
}

void ${setSpiISR}(void (*handler)(void))
{
    ${moduleNameLowerCase}_interruptHandler = handler;
}

void ${spiISR}(void)
{
    if (${spiReceiveInterruptFlag})
    {
        ${spiReceiveInterruptFlag} = 0;
        if (${moduleNameLowerCase}_interruptHandler)
        {
            ${moduleNameLowerCase}_interruptHandler();
        }
    }
}
