<#assign x14 = x14!false>
<#assign prefix = x14?then("CAP1x14", "CAP1xxx")>
<#assign dir = x14?then("cap1x14Drivers", "cap1xxxDrivers")>
<#function pin settings value><#return (settings.LAT)?has_content?then(settings.LAT + " = " + value + ";", "/* no pin selected */")></#function>
/**
  ${tokens.deviceName} turnkey touch controller driver, on I2C address ${tokens.I2CAddress}
*/
#include "${prefix?lower_case}_app.h"
#include "../mcc.h"
<#if I2CFunctions?? && I2CFunctions.simpleheader??>
#include "../drivers/${I2CFunctions.simpleheader}"
</#if>
<#assign read = (I2CFunctions.read1ByteRegister)!"i2c_read1ByteRegister">
<#assign write = (I2CFunctions.write1ByteRegister)!"i2c_write1ByteRegister">

void ${prefix}_Initialize(void)
{
<#if tokens.resetEnable == "enabled">
    ${prefix}_Reset();
</#if>
    /* all sensors on, interrupt on touch */
    ${write}(${prefix?upper_case}_I2C_ADDRESS, CAP_SENSOR_ENABLE, 0xFF);
    ${write}(${prefix?upper_case}_I2C_ADDRESS, CAP_INTERRUPT_ENABLE, 0xFF);
    ${prefix}_ClearInterrupt();
}

bool ${prefix}_IsPresent(void)
{
    return ${read}(${prefix?upper_case}_I2C_ADDRESS, CAP_PRODUCT_ID) == ${prefix?upper_case}_PRODUCT_ID
        && ${read}(${prefix?upper_case}_I2C_ADDRESS, CAP_MANUFACTURER_ID) == CAP_MANUFACTURER_ID_VALUE;
}

uint16_t ${prefix}_ReadSensorStatus(void)
{
<#if x14>
    return (uint16_t) (${read}(${prefix?upper_case}_I2C_ADDRESS, CAP_SENSOR_STATUS_1)
        | ((uint16_t) ${read}(${prefix?upper_case}_I2C_ADDRESS, CAP_SENSOR_STATUS_2) << 7));
<#else>
    return ${read}(${prefix?upper_case}_I2C_ADDRESS, CAP_SENSOR_STATUS);
</#if>
}

int8_t ${prefix}_ReadDelta(uint8_t sensor)
{
    return (int8_t) ${read}(${prefix?upper_case}_I2C_ADDRESS, (uint8_t) (CAP_DELTA_COUNT + sensor - 1u));
}

void ${prefix}_SetThreshold(uint8_t sensor, uint8_t threshold)
{
    ${write}(${prefix?upper_case}_I2C_ADDRESS, (uint8_t) (CAP_THRESHOLD + sensor - 1u), threshold & 0x7Fu);
}

void ${prefix}_SetSensitivity(uint8_t sensitivity)
{
    uint8_t value = ${read}(${prefix?upper_case}_I2C_ADDRESS, CAP_SENSITIVITY);
    ${write}(${prefix?upper_case}_I2C_ADDRESS, CAP_SENSITIVITY, (uint8_t) ((value & 0x8Fu) | ((sensitivity & 0x07u) << 4)));
}

void ${prefix}_ClearInterrupt(void)
{
    uint8_t control = ${read}(${prefix?upper_case}_I2C_ADDRESS, CAP_MAIN_CONTROL);
    ${write}(${prefix?upper_case}_I2C_ADDRESS, CAP_MAIN_CONTROL, control & (uint8_t) ~CAP_MAIN_CONTROL_INT);
}
<#if tokens.hasLED == "true">

void ${prefix}_SetLEDs(uint8_t ledMask)
{
    ${write}(${prefix?upper_case}_I2C_ADDRESS, CAP_LED_OUTPUT_CONTROL, ledMask);
}
</#if>
<#if tokens.resetEnable == "enabled">

void ${prefix}_Reset(void)
{
    ${pin(resetPinSettings!{}, "1")}
    __delay_ms(1);
    ${pin(resetPinSettings!{}, "0")}
    __delay_ms(15);     /* time to communications after reset */
}
</#if>
<#if tokens.alertEnable == "enabled">

bool ${prefix}_AlertActive(void)
{
<#if (alertPinSettings.PORT)?has_content>
    return ${alertPinSettings.PORT} == 0;  /* ALERT# is active low */
<#else>
    return false;   /* no alert pin selected */
</#if>
}
</#if>
<#if tokens.wakeEnable == "enabled">

void ${prefix}_Wake(void)
{
    ${pin(wakePinSettings!{}, "1")}
}
</#if>
