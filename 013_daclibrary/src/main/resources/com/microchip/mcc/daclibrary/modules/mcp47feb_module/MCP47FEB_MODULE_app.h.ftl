<#assign resolution = {"0": "8", "1": "10", "2": "12"}[tokens.cboDevice?substring(8, 9)]>
<#assign channels = tokens.cboDevice?substring(9, 10)>
/**
  ${tokens.cboDevice} Generated Driver API Header File

  ${channels} channel(s) of ${resolution}-bit DAC with nonvolatile memory, on I2C
  (${tokens.cboMssp!"I2C"} through the I2C Simple driver of Foundation Services).
*/
#ifndef MCP47FEBXX_H
#define MCP47FEBXX_H

#include <stdint.h>

#define MCP47FEB_I2C_ADDRESS 0x${tokens.txtI2cAddress?replace("^0[xX]", "", "r")}
#define MCP47FEB_RESOLUTION ${resolution}u
#define MCP47FEB_CHANNELS ${channels}u

/* Register addresses (5 bits) */
#define MCP47FEB_REG_DAC0 0x00u
#define MCP47FEB_REG_DAC1 0x01u
#define MCP47FEB_REG_VREF 0x08u
#define MCP47FEB_REG_POWERDOWN 0x09u
#define MCP47FEB_REG_GAIN_STATUS 0x0Au
#define MCP47FEB_REG_NV_DAC0 0x10u
#define MCP47FEB_REG_NV_DAC1 0x11u
#define MCP47FEB_REG_NV_VREF 0x18u
#define MCP47FEB_REG_NV_POWERDOWN 0x19u
#define MCP47FEB_REG_NV_GAIN_ADDRESS 0x1Au

/* Gain/status register: EEPROM write active flag */
#define MCP47FEB_STATUS_EEWA 0x0040u

/* Two bits a channel in the VREF and power-down registers, one bit (8 + channel) for the gain */
typedef enum { VREF_VDD = 0, VREF_INTERNAL = 1, VREF_UNBUFFERED = 2, VREF_BUFFERED = 3 } MCP47FEB_VREF;
typedef enum { PWRDN_NORMAL = 0, PWRDN_1K = 1, PWRDN_100K = 2, PWRDN_VOUT = 3 } MCP47FEB_POWERDOWN;
typedef enum { Gain_X1 = 0, Gain_X2 = 1 } MCP47FEB_GAIN;

/* WiperLock settings: set on the part with the high voltage commands (HVC pin), not over I2C */
<#assign locks = {"Unlock all": "unlocked", "All nonvolatile regs": "nonvolatile registers locked", "All except volatile config": "all but the volatile configuration locked", "All DAC regs": "all DAC registers locked"}>
/*   channel 0: ${locks[tokens.cboCh0Locks]} */
<#if channels == "2">
/*   channel 1: ${locks[tokens.cboCh1Locks]} */
</#if>
/*   I2C address lock: ${tokens.enableI2cAddrLock} */

/** Writes the volatile VREF, power-down, gain and DAC registers with the configured values. */
void MCP47FEB_MODULE_Initialize(void);

/** Writes the configured nonvolatile (power-up) values to the EEPROM, waiting for each write. */
void MCP47FEB_StoreNonvolatile(void);

/** Sets the output of a channel (0..MCP47FEB_CHANNELS-1). */
void MCP47FEB_SetDac(uint8_t channel, uint16_t value);

void MCP47FEB_WriteRegister(uint8_t reg, uint16_t value);
uint16_t MCP47FEB_ReadRegister(uint8_t reg);

#endif /* MCP47FEBXX_H */
