/**
  PAC1934 Generated Driver File
*/
#include "PAC1934.h"
#include "../drivers/i2c_simple_master.h"

/* Power full scale: 32 V bus x 100 mV sense / Rsense, so 3.2e6 W for Rsense in micro ohms */
#define PAC1934_POWER_FSR_UOHM 3.2e6f

static const uint32_t PAC1934_rsense[4] = {
    PAC1934_RSENSE_CH1, PAC1934_RSENSE_CH2, PAC1934_RSENSE_CH3, PAC1934_RSENSE_CH4
};

/* A channel's power is signed when its current or voltage is bidirectional */
static const uint8_t PAC1934_bidirectional[4] = {
<#list 1..4 as ch>
    ${(tokens["cmbStateCh" + ch] == "UniDirectional")?then("0u", "1u")}<#sep>,</#sep>
</#list>
};

void PAC1934_Device_Initialize(void)
{
    i2c_write1ByteRegister(PAC1934_I2C_ADDRESS, PAC1934_REG_CTRL, PAC1934_CTRL);
    i2c_write1ByteRegister(PAC1934_I2C_ADDRESS, PAC1934_REG_CHANNEL_DIS, PAC1934_CHANNEL_DIS);
    i2c_write1ByteRegister(PAC1934_I2C_ADDRESS, PAC1934_REG_NEG_PWR, PAC1934_NEG_PWR);
    i2c_write1ByteRegister(PAC1934_I2C_ADDRESS, PAC1934_REG_SLOW, PAC1934_SLOW);
    PAC1934_handler();
}

void PAC1934_MODULE_Initialize(void)
{
    PAC1934_Device_Initialize();
}

void PAC1934_handler(void)
{
    uint8_t command = PAC1934_REFRESH_COMMAND;

    i2c_writeNBytes(PAC1934_I2C_ADDRESS, &command, 1);
}

/** The 48-bit accumulator of a channel, sign extended when the channel is bidirectional. */
static int64_t PAC1934_ReadAccumulator(uint8_t channel)
{
    uint8_t data[6];
    uint64_t value = 0;
    uint8_t i;

    i2c_readDataBlock(PAC1934_I2C_ADDRESS, (uint8_t)(PAC1934_REG_VPOWER1_ACC + channel - 1u), data, 6);
    for (i = 0; i < 6u; i++)
    {
        value = (value << 8) | data[i];
    }
    if (PAC1934_bidirectional[channel - 1u] && (data[0] & 0x80u))
    {
        value |= 0xFFFF000000000000ULL;
    }
    return (int64_t)value;
}

/** Watts per accumulator count: the power full scale over 2^28 (2^27 when signed). */
static float PAC1934_PowerLsb(uint8_t channel)
{
    float lsb = PAC1934_POWER_FSR_UOHM / (float)PAC1934_rsense[channel - 1u] / 268435456.0f;

    return PAC1934_bidirectional[channel - 1u] ? lsb * 2.0f : lsb;
}

float PAC1934_GetPowerAccReal(uint8_t channel)
{
    uint8_t count[3];
    uint32_t samples;

    if ((channel < 1u) || (channel > 4u) || (PAC1934_rsense[channel - 1u] == 0u))
    {
        return 0.0f;
    }
    i2c_readDataBlock(PAC1934_I2C_ADDRESS, PAC1934_REG_ACC_COUNT, count, 3);
    samples = ((uint32_t)count[0] << 16) | ((uint32_t)count[1] << 8) | count[2];
    if (samples == 0u)
    {
        return 0.0f;
    }
    return (float)PAC1934_ReadAccumulator(channel) / (float)samples * PAC1934_PowerLsb(channel);
}

float PAC1934_GetEnergy(uint8_t channel)
{
    if ((channel < 1u) || (channel > 4u) || (PAC1934_rsense[channel - 1u] == 0u))
    {
        return 0.0f;
    }
    return (float)PAC1934_ReadAccumulator(channel) * PAC1934_PowerLsb(channel) / (float)PAC1934_SAMPLE_RATE;
}
