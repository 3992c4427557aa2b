<#function hex4 n>
  <#local digits = "0123456789ABCDEF">
  <#local s = "">
  <#list 1..4 as i>
    <#local s = digits[n % 16] + s>
    <#local n = (n / 16)?floor>
  </#list>
  <#return "0x" + s>
</#function>
/**
  MCP9808 Generated Driver API Header File

  Digital temperature sensor on I2C (${tokens.cmbMSSP!"I2C"} through the I2C Simple driver of
  Foundation Services), resolution ${tokens.cmbResolution} degC.
*/
#ifndef MCP9808_H
#define MCP9808_H

#include <stdint.h>

#define MCP9808_I2C_ADDRESS ${tokens.cmbI2cAddr}

/* Registers */
#define MCP9808_REG_CONFIG 0x01u
#define MCP9808_REG_UPPER 0x02u
#define MCP9808_REG_LOWER 0x03u
#define MCP9808_REG_CRITICAL 0x04u
#define MCP9808_REG_TEMPERATURE 0x05u
#define MCP9808_REG_MANUFACTURER_ID 0x06u
#define MCP9808_REG_DEVICE_ID 0x07u
#define MCP9808_REG_RESOLUTION 0x08u

/* CONFIG: hysteresis ${tokens.cmbHysteresis} degC, shutdown ${tokens.ckShutdownMode}, critical lock ${tokens.ckCriticalLock},
   window lock ${tokens.ckWindowLock}, alert output ${tokens.ckAlertControl} (${tokens.cmbAlertMode}, ${tokens.cmbAlertPolarity}) */
#define MCP9808_CONFIG ${hex4(tokens.configRegister?number)}u

/* A limit in quarter degrees C (as set, e.g. 80.25 degC = 321) to its register value */
#define MCP9808_LIMIT(quarters) ((uint16_t)(((uint16_t)(int16_t)(quarters) << 2) & 0x1FFCu))

/** Writes the configured limits, resolution and CONFIG (the locks last). */
void MCP9808_MODULE_Initialize(void);

/** The ambient temperature in degrees C. */
float MCP9808_ReadTemperature(void);

void MCP9808_WriteRegister(uint8_t reg, uint16_t value);
uint16_t MCP9808_ReadRegister(uint8_t reg);

#endif /* MCP9808_H */
