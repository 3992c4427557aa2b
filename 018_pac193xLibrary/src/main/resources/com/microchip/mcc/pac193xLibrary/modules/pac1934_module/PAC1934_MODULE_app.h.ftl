/**
  PAC1934 Generated Driver API Header File

  Four channel power/energy monitor on I2C (${tokens.cmbMSSP!"I2C"} through the I2C Simple driver
  of Foundation Services), ${tokens.cmbSampleRate} samples per second.
*/
#ifndef PAC1934_H
#define PAC1934_H

#include <stdint.h>

#define PAC1934_I2C_ADDRESS ${tokens.cmbI2cAddr}
#define PAC1934_SAMPLE_RATE ${tokens.cmbSampleRate}u

/* Registers */
#define PAC1934_REG_REFRESH 0x00u
#define PAC1934_REG_CTRL 0x01u
#define PAC1934_REG_ACC_COUNT 0x02u
#define PAC1934_REG_VPOWER1_ACC 0x03u
#define PAC1934_REG_VBUS1 0x07u
#define PAC1934_REG_VSENSE1 0x0Bu
#define PAC1934_REG_CHANNEL_DIS 0x1Cu
#define PAC1934_REG_NEG_PWR 0x1Du
#define PAC1934_REG_REFRESH_G 0x1Eu
#define PAC1934_REG_REFRESH_V 0x1Fu
#define PAC1934_REG_SLOW 0x20u

/* Configuration written at initialization */
#define PAC1934_CTRL ${tokens.ctrlRegister}u
#define PAC1934_CHANNEL_DIS ${tokens.channelDisRegister}u
#define PAC1934_NEG_PWR ${tokens.negPwrRegister}u
#define PAC1934_SLOW ${tokens.slowRegister}u
#define PAC1934_REFRESH_COMMAND PAC1934_REG_${tokens.cmbRefreshType}

/* Sense resistors in micro ohms; channel modes */
<#list 1..4 as ch>
#define PAC1934_RSENSE_CH${ch} ${tokens["txtRsenseCh" + ch]?has_content?then(tokens["txtRsenseCh" + ch], "0")}UL /* ${tokens["ckOnCh" + ch]}, ${tokens["cmbStateCh" + ch]} */
</#list>

/** Writes the configuration and refreshes it into the device. */
void PAC1934_Device_Initialize(void);
void PAC1934_MODULE_Initialize(void);

/** Sends the configured refresh command: latches the accumulators and restarts them. */
void PAC1934_handler(void);

/** Average power (W) of a channel (1..4) over the last accumulation, after a refresh. */
float PAC1934_GetPowerAccReal(uint8_t channel);

/** Energy (J) of a channel (1..4) accumulated until the last refresh. */
float PAC1934_GetEnergy(uint8_t channel);

#endif /* PAC1934_H */
