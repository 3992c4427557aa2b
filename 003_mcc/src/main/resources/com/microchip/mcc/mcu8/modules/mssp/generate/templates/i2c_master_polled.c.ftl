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

/* One transfer of the buffer after a start (or a repeated start); the caller sends the stop. */
static ${f}_error_t ${F}_HostTransfer(bool read, bool restart)
{
    uint8_t *data = ${f}_host.data;
    size_t length = ${f}_host.dataSize;

    if (restart)
    {
        ${CON2}bits.RSEN = 1;
    }
    else
    {
        ${CON2}bits.SEN = 1;
    }
    ${P}_Wait();
    if (!${P}_SendByte((uint8_t)((${f}_host.address << 1) | (read ? 1u : 0u))))
    {
        return ${F}_FAIL;
    }
    while (length--)
    {
        if (read)
        {
            ${CON2}bits.RCEN = 1;
            ${P}_Wait();
            *data++ = ${SSPBUF.name};
            ${CON2}bits.ACKDT = (length == 0u);
            ${CON2}bits.ACKEN = 1;
            ${P}_Wait();
        }
        else if (!${P}_SendByte(*data++))
        {
            return ${F}_FAIL;
        }
    }
    return ${F}_NOERR;
}

/* Runs the transfer, then what the callbacks ask for (a restart, or a CONTINUE in the same
   direction with the buffer the callback set), until one of them stops or resets the link. */
static ${f}_error_t ${F}_MasterOperation(bool read)
{
    ${f}_operations_t next;
    ${f}_callback_t cb;
    void *ptr;
    bool restart = false;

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
        ${f}_host.error = ${F}_HostTransfer(read, restart);
        if (${BCLI_FLAG.name})
        {
            ${BCLI_FLAG.name} = 0;
            ${f}_host.error = ${F}_ERROR;
        }
        cb = ${f}_host.error == ${F}_NOERR ? ${f}_host.dataComplete : ${f}_host.error == ${F}_FAIL ? ${f}_host.addressNack : NULL;
        ptr = ${f}_host.error == ${F}_NOERR ? ${f}_host.dataCompletePtr : ${f}_host.addressNackPtr;
        next = cb ? cb(ptr) : ${F}_STOP;
        restart = true;
        if (next == ${F}_RESTART_READ)
        {
            read = true;
        }
        else if (next == ${F}_RESTART_WRITE)
        {
            read = false;
        }
    } while (next == ${F}_RESTART_READ || next == ${F}_RESTART_WRITE || next == ${F}_CONTINUE);
    if (next == ${F}_RESET_LINK)
    {
        ${CON1}bits.SSPEN = 0;
        ${CON1}bits.SSPEN = 1;
    }
    else
    {
        ${CON2}bits.PEN = 1;
        ${P}_Wait();
    }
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
