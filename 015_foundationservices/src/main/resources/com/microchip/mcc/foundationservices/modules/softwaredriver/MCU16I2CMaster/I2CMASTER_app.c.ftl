<#assign m = i2cMasterFunctions>
<#assign hw = (i2cFunctions!msspI2cFunctions)>
/**
  ${module.name} Generated Driver File: an I2C master over ${hw.i2cHeader}
*/
#include "${m.masterheader}"
#include "../${hw.i2cHeader}"

typedef struct { i2c_callback cb; void *ptr; } i2c_handler_t;

static struct
{
    ${m.address} address;
    uint8_t *data;
    size_t size;
    uint8_t timeOut;
    bool busy;
    ${m.error} error;
    i2c_handler_t done, collision, addressNack, dataNack, timeout;
} i2c_status_t;

static ${m.operations} i2c_call(i2c_handler_t *h)
{
    return h->cb ? h->cb(h->ptr) : ${m.istop};
}

bool ${m.open}(${m.address} address)
{
    if (i2c_status_t.busy)
    {
        return false;
    }
    i2c_status_t.address = address;
    i2c_status_t.busy = true;
    i2c_status_t.error = ${m.NOERR};
    i2c_status_t.data = NULL;
    i2c_status_t.size = 0;
    i2c_status_t.done.cb = ${m.returnStop};
    i2c_status_t.addressNack.cb = ${m.returnStop};
    i2c_status_t.dataNack.cb = ${m.returnStop};
    i2c_status_t.collision.cb = ${m.returnReset};
    i2c_status_t.timeout.cb = ${m.returnReset};
    ${hw.initMasterHardware}();
    return true;
}

${m.error} ${m.close}(void)
{
    ${m.error} e = i2c_status_t.error;
    ${hw.i2cClose}();
    i2c_status_t.busy = false;
    return e;
}

void ${m.setAddress}(${m.address} address) { i2c_status_t.address = address; }
void ${m.setTimeOut}(uint8_t timeOut)      { i2c_status_t.timeOut = timeOut; }
void ${m.setBuffer}(void *buffer, size_t bufferSize) { i2c_status_t.data = buffer; i2c_status_t.size = bufferSize; }
void ${m.setDataCompleteCallback}(i2c_callback cb, void *ptr)   { i2c_status_t.done.cb = cb; i2c_status_t.done.ptr = ptr; }
void ${m.setWriteCollisionCallback}(i2c_callback cb, void *ptr) { i2c_status_t.collision.cb = cb; i2c_status_t.collision.ptr = ptr; }
void ${m.setAddressNACKCallback}(i2c_callback cb, void *ptr)    { i2c_status_t.addressNack.cb = cb; i2c_status_t.addressNack.ptr = ptr; }
void ${m.setDataNACKCallback}(i2c_callback cb, void *ptr)       { i2c_status_t.dataNack.cb = cb; i2c_status_t.dataNack.ptr = ptr; }
void ${m.setTimeOutCallback}(i2c_callback cb, void *ptr)        { i2c_status_t.timeout.cb = cb; i2c_status_t.timeout.ptr = ptr; }
<#if m.setI2cCounter??>
void ${m.setI2cCounter}(uint8_t counter) { i2c_status_t.size = counter; }
void ${m.enableI2cRestart}(void)  { }
void ${m.disableI2cRestart}(void) { }
void ${m.clearI2cFlags}(void)     { ${hw.clearIRQ}(); }
</#if>

static void i2c_wait(void)
{
    uint16_t timeout = i2c_status_t.timeOut ? i2c_status_t.timeOut : 0xFFFF;
    ${hw.waitForEvent}(&timeout);
    ${hw.clearIRQ}();
}

/* One transfer: start, address, the buffer out or in, then what the callbacks ask for. */
${m.error} ${m.masterOperation}(bool read)
{
    ${m.operations} next;
    do
    {
        size_t n;
        ${hw.start}();
        i2c_wait();
        ${hw.TXData}((uint8_t) (i2c_status_t.address << 1 | (read ? 1 : 0)));
        i2c_wait();
        if (${hw.isNACK}())
        {
            next = i2c_call(&i2c_status_t.addressNack);
        }
        else
        {
            for (n = 0; n < i2c_status_t.size; n++)
            {
                if (read)
                {
                    ${hw.startRX}();
                    i2c_wait();
                    i2c_status_t.data[n] = ${hw.getRXData}();
                    if (n + 1 < i2c_status_t.size)
                    {
                        ${hw.sendACK}();
                    }
                    else
                    {
                        ${hw.sendNACK}();
                    }
                    i2c_wait();
                }
                else
                {
                    ${hw.TXData}(i2c_status_t.data[n]);
                    i2c_wait();
                    if (${hw.isNACK}())
                    {
                        break;
                    }
                }
            }
            next = (!read && n < i2c_status_t.size) ? i2c_call(&i2c_status_t.dataNack) : i2c_call(&i2c_status_t.done);
        }
        read = (next == ${m.restart_read});
    } while (next == ${m.restart_read} || next == ${m.restart_write});
    ${hw.stop}();
    i2c_wait();
    if (next == ${m.reset_link})
    {
        ${hw.resetBus}();
        i2c_status_t.error = ${m.FAIL};
    }
    i2c_status_t.busy = false;
    return i2c_status_t.error;
}

${m.error} ${m.masterWrite}(void) { return ${m.masterOperation}(false); }
${m.error} ${m.masterRead}(void)  { return ${m.masterOperation}(true); }
${m.error} ${m.status}(void)      { return i2c_status_t.busy ? ${m.BUSY} : i2c_status_t.error; }
void ${m.poller}(void)            { }
void ${m.timeoutHandler}(void)    { i2c_call(&i2c_status_t.timeout); }
void ${m.masterISR}(void)         { }
void ${m.busCollisionISR}(void)   { ${hw.clearBusCollision}(); i2c_call(&i2c_status_t.collision); }
