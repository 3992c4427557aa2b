/**
  ${moduleNameUpperCase} Generated Driver File (host mode)

  @File Name
    ${moduleNameLowerCase}_master.c

  @Summary
    ${componentName} on ${selectedDevice}: ${clockSourceSelection} clock source, requested ${i2cClockFreq} Hz, actual ${calI2cClockFreq} Hz.
*/

#include <xc.h>
#include "${moduleNameLowerCase}_master.h"
<#assign CON0 = I2CCON0.name CON1 = I2CCON1.name STAT1 = I2CSTAT1.name PIR = I2CPIR.name ERR = I2CERR.name>

static i2c_error_t ${moduleNameLowerCase}_error = I2C_NOERR;

void ${moduleNameUpperCase}_Initialize(void)
{
    // ${I2CCON1.csvComment}
    ${CON1} = ${I2CCON1.hexValue};
    // ${I2CCON2.csvComment}
    ${I2CCON2.name} = ${I2CCON2.hexValue};
    // ${I2CCLK.csvComment}
    ${I2CCLK.name} = ${I2CCLK.hexValue};
<#if I2CBAUD??>
    // ${I2CBAUD.csvComment}
    ${I2CBAUD.name} = ${I2CBAUD.hexValue};
</#if>
    ${PIR} = 0x00;
    ${ERR} = 0x00;
    // ${I2CCON0.csvComment}
    ${CON0} = ${I2CCON0.hexValue};
<#if isI2cClockPadRegExists>
    ${i2cClockPadCtlRegister} = ${i2cClockPadCtlRegValue};
</#if>
<#if isI2cDataPadRegExists>
    ${i2cDataPadCtlRegister} = ${i2cDataPadCtlRegValue};
</#if>
    ${CON0}bits.EN = 1;
}

static bool ${moduleNameUpperCase}_Transfer(uint8_t addressByte, uint8_t *data, size_t length, bool read)
{
    ${PIR} = 0x00;
    ${ERR} = 0x00;
    ${I2CCNT.name} = (uint8_t)length;
    ${I2CADB1.name} = addressByte;
    if (!read && length > 0u)
    {
        ${I2CTXB.name} = *data++;
        length--;
    }
    ${CON0}bits.S = 1;
    while (!${PIR}bits.PCIF)
    {
        if (${ERR}bits.NACKIF || ${ERR}bits.BCLIF)
        {
            ${moduleNameLowerCase}_error = I2C_FAIL;
            return false;
        }
        if (read && ${STAT1}bits.RXBF && length > 0u)
        {
            *data++ = ${I2CRXB.name};
            length--;
        }
        else if (!read && ${STAT1}bits.TXBE && length > 0u)
        {
            ${I2CTXB.name} = *data++;
            length--;
        }
    }
    ${PIR}bits.PCIF = 0;
    ${moduleNameLowerCase}_error = I2C_NOERR;
    return true;
}

bool ${moduleNameUpperCase}_Write(uint8_t address, const uint8_t *data, size_t length)
{
    return ${moduleNameUpperCase}_Transfer((uint8_t)(address << 1), (uint8_t *)data, length, false);
}

bool ${moduleNameUpperCase}_Read(uint8_t address, uint8_t *data, size_t length)
{
    return ${moduleNameUpperCase}_Transfer((uint8_t)((address << 1) | 1u), data, length, true);
}

bool ${moduleNameUpperCase}_WriteRead(uint8_t address, uint8_t reg, uint8_t *data, size_t length)
{
    return ${moduleNameUpperCase}_Write(address, &reg, 1u) && ${moduleNameUpperCase}_Read(address, data, length);
}

i2c_error_t ${moduleNameUpperCase}_ErrorGet(void)
{
    return ${moduleNameLowerCase}_error;
}
