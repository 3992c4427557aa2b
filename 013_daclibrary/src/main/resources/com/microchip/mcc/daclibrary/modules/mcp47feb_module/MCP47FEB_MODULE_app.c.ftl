<#assign channels = tokens.cboDevice?substring(9, 10)>
<#function hex v>
  <#return "0x" + v?replace("^0[xX]", "", "r")>
</#function>
/**
  ${tokens.cboDevice} Generated Driver File
*/
#include "MCP47FEBxx.h"
#include "../drivers/i2c_simple_master.h"

/* Command byte: register address in bits 7..3, command in bits 2..1 (00 write, 11 read) */
#define MCP47FEB_WRITE(reg) ((uint8_t)((reg) << 3))
#define MCP47FEB_READ(reg) ((uint8_t)(((reg) << 3) | 0x06u))

void MCP47FEB_WriteRegister(uint8_t reg, uint16_t value)
{
    i2c_write2ByteRegister(MCP47FEB_I2C_ADDRESS, MCP47FEB_WRITE(reg), value);
}

uint16_t MCP47FEB_ReadRegister(uint8_t reg)
{
    return i2c_read2ByteRegister(MCP47FEB_I2C_ADDRESS, MCP47FEB_READ(reg));
}

void MCP47FEB_SetDac(uint8_t channel, uint16_t value)
{
    if (channel < MCP47FEB_CHANNELS)
    {
        MCP47FEB_WriteRegister((uint8_t)(MCP47FEB_REG_DAC0 + channel), value);
    }
}

void MCP47FEB_MODULE_Initialize(void)
{
    uint16_t vref = (uint16_t)${tokens.cboCh0VolatileVref};
    uint16_t powerdown = (uint16_t)${tokens.cboCh0VolatilePowerdown};
    uint16_t gain = (uint16_t)((uint16_t)${tokens.cboCh0VolatileGain} << 8);

<#if channels == "2">
    vref |= (uint16_t)((uint16_t)${tokens.cboCh1VolatileVref} << 2);
    powerdown |= (uint16_t)((uint16_t)${tokens.cboCh1VolatilePowerdown} << 2);
    gain |= (uint16_t)((uint16_t)${tokens.cboCh1VolatileGain} << 9);
</#if>
    MCP47FEB_WriteRegister(MCP47FEB_REG_VREF, vref);
    MCP47FEB_WriteRegister(MCP47FEB_REG_POWERDOWN, powerdown);
    MCP47FEB_WriteRegister(MCP47FEB_REG_GAIN_STATUS, gain);
    MCP47FEB_WriteRegister(MCP47FEB_REG_DAC0, ${hex(tokens.txtCh0VolatileDac)});
<#if channels == "2">
    MCP47FEB_WriteRegister(MCP47FEB_REG_DAC1, ${hex(tokens.txtCh1VolatileDac)});
</#if>
}

static void MCP47FEB_WriteNonvolatile(uint8_t reg, uint16_t value)
{
    MCP47FEB_WriteRegister(reg, value);
    while ((MCP47FEB_ReadRegister(MCP47FEB_REG_GAIN_STATUS) & MCP47FEB_STATUS_EEWA) != 0u)
    {
    }
}

void MCP47FEB_StoreNonvolatile(void)
{
    uint16_t vref = (uint16_t)${tokens.cboCh0NonvolatileVref};
    uint16_t powerdown = (uint16_t)${tokens.cboCh0NonvolatilePowerdown};
    uint16_t gain = (uint16_t)((uint16_t)${tokens.cboCh0NonvolatileGain} << 8);

<#if channels == "2">
    vref |= (uint16_t)((uint16_t)${tokens.cboCh1NonvolatileVref} << 2);
    powerdown |= (uint16_t)((uint16_t)${tokens.cboCh1NonvolatilePowerdown} << 2);
    gain |= (uint16_t)((uint16_t)${tokens.cboCh1NonvolatileGain} << 9);
</#if>
    MCP47FEB_WriteNonvolatile(MCP47FEB_REG_NV_VREF, vref);
    MCP47FEB_WriteNonvolatile(MCP47FEB_REG_NV_POWERDOWN, powerdown);
    /* the low 7 bits keep the device's I2C address */
    MCP47FEB_WriteNonvolatile(MCP47FEB_REG_NV_GAIN_ADDRESS, (uint16_t)(gain | MCP47FEB_I2C_ADDRESS));
    MCP47FEB_WriteNonvolatile(MCP47FEB_REG_NV_DAC0, ${hex(tokens.txtCh0NonvolatileDac)});
<#if channels == "2">
    MCP47FEB_WriteNonvolatile(MCP47FEB_REG_NV_DAC1, ${hex(tokens.txtCh1NonvolatileDac)});
</#if>
}
