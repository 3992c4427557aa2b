#include "${simpleheader}"

static ${operations} rd1RegCompleteHandler(void *ptr)
{
    ${setBuffer}(ptr, 1);
    ${setDataCompleteCallback}(NULL, NULL);
    return ${restart_read};
}

static void i2c_transfer(${address} address, void *data, size_t len, bool read)
{
    while (!${open}(address))
    {
    }
    ${setBuffer}(data, len);
    ${setAddressNACKCallback}(${restartWrite}, NULL);
    if (read)
    {
        ${masterRead}();
    }
    else
    {
        ${masterWrite}();
    }
    while (${BUSY} == ${close}())
    {
    }
}

uint8_t ${read1ByteRegister}(${address} address, uint8_t reg)
{
    uint8_t data = 0;
    while (!${open}(address))
    {
    }
    ${setDataCompleteCallback}(rd1RegCompleteHandler, &data);
    ${setBuffer}(&reg, 1);
    ${setAddressNACKCallback}(${restartWrite}, NULL);
    ${masterWrite}();
    while (${BUSY} == ${close}())
    {
    }
    return data;
}

uint16_t ${read2ByteRegister}(${address} address, uint8_t reg)
{
    uint8_t data[2] = {0, 0};
    ${readDataBlock}(address, reg, data, 2);
    return (uint16_t) (data[0] << 8 | data[1]);
}

void ${write1ByteRegister}(${address} address, uint8_t reg, uint8_t data)
{
    uint8_t buffer[2] = {reg, data};
    i2c_transfer(address, buffer, 2, false);
}

void ${write2ByteRegister}(${address} address, uint8_t reg, uint16_t data)
{
    uint8_t buffer[3] = {reg, (uint8_t) (data >> 8), (uint8_t) data};
    i2c_transfer(address, buffer, 3, false);
}

void ${writeNBytes}(${address} address, void *data, size_t len)
{
    i2c_transfer(address, data, len, false);
}

void ${readDataBlock}(${address} address, uint8_t reg, void *data, size_t len)
{
    i2c_transfer(address, &reg, 1, false);
    i2c_transfer(address, data, len, true);
}

void ${readNBytes}(${address} address, void *data, size_t len)
{
    i2c_transfer(address, data, len, true);
}
