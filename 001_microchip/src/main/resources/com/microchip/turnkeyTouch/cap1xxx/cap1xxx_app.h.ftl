<#assign x14 = x14!false>
<#assign prefix = x14?then("CAP1x14", "CAP1xxx")>
/**
  ${tokens.deviceName} turnkey touch controller driver (${prefix} family, ${tokens.numberOfSensor} sensors)
*/
#ifndef ${prefix?upper_case}_APP_H
#define ${prefix?upper_case}_APP_H

#include <stdint.h>
#include <stdbool.h>
<#if x14>
#include "${tokens.deviceName?starts_with("CAP11")?then("cap1114.h", "cap1214.h")}"
<#else>
#include "${(tokens.deviceFamily == "CAP12")?then("cap12xx.h", "cap11xx.h")}"
</#if>

#define ${prefix?upper_case}_DEVICE_NAME     "${tokens.deviceName}"
#define ${prefix?upper_case}_PRODUCT_ID      ${tokens.deviceID}
#define ${prefix?upper_case}_I2C_ADDRESS     ${tokens.I2CAddress}
#define ${prefix?upper_case}_SENSOR_COUNT    ${tokens.numberOfSensor}u

void ${prefix}_Initialize(void);
bool ${prefix}_IsPresent(void);
uint16_t ${prefix}_ReadSensorStatus(void);      /* bit n set: sensor n+1 touched */
int8_t ${prefix}_ReadDelta(uint8_t sensor);     /* sensor 1..${prefix?upper_case}_SENSOR_COUNT */
void ${prefix}_SetThreshold(uint8_t sensor, uint8_t threshold);
void ${prefix}_SetSensitivity(uint8_t sensitivity);   /* 0 (x128, most sensitive) .. 7 (x1) */
void ${prefix}_ClearInterrupt(void);
<#if tokens.hasLED == "true">
void ${prefix}_SetLEDs(uint8_t ledMask);
</#if>
<#if tokens.resetEnable == "enabled">
void ${prefix}_Reset(void);
</#if>
<#if tokens.alertEnable == "enabled">
bool ${prefix}_AlertActive(void);
</#if>
<#if tokens.wakeEnable == "enabled">
void ${prefix}_Wake(void);
</#if>

#endif
