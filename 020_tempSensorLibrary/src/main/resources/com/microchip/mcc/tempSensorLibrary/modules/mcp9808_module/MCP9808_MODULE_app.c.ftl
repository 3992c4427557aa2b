<#assign resolutions = {"0.5": "0", "0.25": "1", "0.125": "2", "0.0625": "3"}>
/**
  MCP9808 Generated Driver File
*/
#include "MCP9808.h"
#include "../drivers/i2c_simple_master.h"

void MCP9808_WriteRegister(uint8_t reg, uint16_t value)
{
    i2c_write2ByteRegister(MCP9808_I2C_ADDRESS, reg, value);
}

uint16_t MCP9808_ReadRegister(uint8_t reg)
{
    return i2c_read2ByteRegister(MCP9808_I2C_ADDRESS, reg);
}

void MCP9808_MODULE_Initialize(void)
{
<#if tokens.upperLimitRegister?has_content>
    MCP9808_WriteRegister(MCP9808_REG_UPPER, MCP9808_LIMIT(${tokens.upperLimitRegister}));
</#if>
<#if tokens.lowerLimitRegister?has_content>
    MCP9808_WriteRegister(MCP9808_REG_LOWER, MCP9808_LIMIT(${tokens.lowerLimitRegister}));
</#if>
<#if tokens.criticalLimitRegister?has_content>
    MCP9808_WriteRegister(MCP9808_REG_CRITICAL, MCP9808_LIMIT(${tokens.criticalLimitRegister}));
</#if>
    /* ${tokens.cmbResolution} degC */
    i2c_write1ByteRegister(MCP9808_I2C_ADDRESS, MCP9808_REG_RESOLUTION, ${resolutions[tokens.cmbResolution]}u);
    MCP9808_WriteRegister(MCP9808_REG_CONFIG, MCP9808_CONFIG);
}

float MCP9808_ReadTemperature(void)
{
    uint16_t raw = MCP9808_ReadRegister(MCP9808_REG_TEMPERATURE);
    float temperature = (float)(raw & 0x0FFFu) / 16.0f;

    if ((raw & 0x1000u) != 0u)
    {
        temperature -= 256.0f;
    }
    return temperature;
}
