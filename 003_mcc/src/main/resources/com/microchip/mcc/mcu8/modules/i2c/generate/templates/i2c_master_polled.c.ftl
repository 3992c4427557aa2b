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
    if (read && ${STAT1}bits.RXBF && length > 0u)
    {
        *data = ${I2CRXB.name};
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
<#assign F = componentName f = componentName?lower_case>

/* Host API state: the client, the buffer and the callbacks of the transfer. */
static struct
{
    bool open;
    bool busy;
    ${f}_address_t address;
    uint8_t *data;
    size_t dataSize;
    ${f}_callback_t dataComplete;
    void *dataCompletePtr;
    ${f}_callback_t addressNack;
    void *addressNackPtr;
    ${f}_error_t error;
} ${f}_host;

bool ${F}_Open(${f}_address_t address)
{
    if (${f}_host.open)
    {
        return false;
    }
    ${f}_host.open = true;
    ${f}_host.busy = false;
    ${f}_host.address = address;
    ${f}_host.data = NULL;
    ${f}_host.dataSize = 0;
    ${f}_host.dataComplete = NULL;
    ${f}_host.addressNack = NULL;
    ${f}_host.error = ${F}_NOERR;
    return true;
}

${f}_error_t ${F}_Close(void)
{
    if (${f}_host.busy)
    {
        return ${F}_BUSY;
    }
    ${f}_host.open = false;
    return ${f}_host.error;
}

void ${F}_SetBuffer(void *buffer, size_t bufferSize)
{
    ${f}_host.data = buffer;
    ${f}_host.dataSize = bufferSize;
}

void ${F}_SetDataCompleteCallback(${f}_callback_t cb, void *ptr)
{
    ${f}_host.dataComplete = cb;
    ${f}_host.dataCompletePtr = ptr;
}

void ${F}_SetAddressNackCallback(${f}_callback_t cb, void *ptr)
{
    ${f}_host.addressNack = cb;
    ${f}_host.addressNackPtr = ptr;
}

${f}_operations_t ${F}_CallbackReturnStop(void *ptr)
{
    (void)ptr;
    return ${F}_STOP;
}

${f}_operations_t ${F}_CallbackReturnReset(void *ptr)
{
    (void)ptr;
    return ${F}_RESET_LINK;
}

${f}_operations_t ${F}_CallbackRestartRead(void *ptr)
{
    (void)ptr;
    return ${F}_RESTART_READ;
}

/* One transfer of the buffer; the module sends the stop once its count is through. */
static ${f}_error_t ${F}_HostTransfer(bool read)
{
    uint8_t addressByte = (uint8_t)((${f}_host.address << 1) | (read ? 1u : 0u));

    if (${moduleNameUpperCase}_Transfer(addressByte, ${f}_host.data, ${f}_host.dataSize, read))
    {
        return ${F}_NOERR;
    }
    return ${ERR}bits.NACKIF ? ${F}_FAIL : ${F}_ERROR;
}

/* Runs the transfer, then what the callbacks ask for (a CONTINUE goes on in the same direction
   with the buffer the callback set), until one of them stops. */
static ${f}_error_t ${F}_MasterOperation(bool read)
{
    ${f}_operations_t next;
    ${f}_callback_t cb;
    void *ptr;

    if (!${f}_host.open)
    {
        return ${F}_FAIL;
    }
    if (${f}_host.busy)
    {
        return ${F}_BUSY;
    }
    ${f}_host.busy = true;
    do
    {
        ${f}_host.error = ${F}_HostTransfer(read);
        cb = ${f}_host.error == ${F}_NOERR ? ${f}_host.dataComplete : ${f}_host.error == ${F}_FAIL ? ${f}_host.addressNack : NULL;
        ptr = ${f}_host.error == ${F}_NOERR ? ${f}_host.dataCompletePtr : ${f}_host.addressNackPtr;
        next = cb ? cb(ptr) : ${F}_STOP;
        if (next == ${F}_RESTART_READ)
        {
            read = true;
        }
        else if (next == ${F}_RESTART_WRITE)
        {
            read = false;
        }
        else if (next == ${F}_RESET_LINK)
        {
            ${CON0}bits.EN = 0;
            ${CON0}bits.EN = 1;
        }
    } while (next == ${F}_RESTART_READ || next == ${F}_RESTART_WRITE || next == ${F}_CONTINUE);
    ${f}_host.busy = false;
    return ${f}_host.error;
}

${f}_error_t ${F}_MasterWrite(void)
{
    return ${F}_MasterOperation(false);
}

${f}_error_t ${F}_MasterRead(void)
{
    return ${F}_MasterOperation(true);
}
