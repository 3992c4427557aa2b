<#include "model.inc.ftl">
/**
  mTouch sensors on the ADC: software CVD. The sample-and-hold capacitor is charged to VDD
  through an idle channel, then shared with the discharged sensor; a finger adds capacitance,
  so the shared voltage drops.
*/
#include <xc.h>
#include "mtouch_sensor.h"
<#if !(mtouch.sensor.AFA.enabled)?? || mtouch.sensor.AFA.enabled != "true">
#include "mtouch_random.h"
</#if>
#include "mtouch_sensor_scan.h"

static const mtouch_sensor_config_t config[MTOUCH_SENSORS] = MTOUCH_SENSOR_CONFIG;
static mtouch_sensor_sample_t samples[MTOUCH_SENSORS];
static uint8_t current;
static bool calibrated = !MTOUCH_SENSOR_AUTOCALIBRATION;

void MTOUCH_Sensor_Initialize_All(void)
{
<#list sensors as s>
    TRIS${s.port}bits.TRIS${s.port}${s.pin} = 0;    /* ${s.name}: driven low between scans */
    LAT${s.port}bits.LAT${s.port}${s.pin} = 0;
</#list>
    ${(pic.adc.adcon1_register)!"ADCON1"} = ${(pic.adc.adcon1_value)!"0xF0"};
    current = 0;
}

bool MTOUCH_Sensor_SampleAll(void)
{
    uint16_t sum = 0;
    const mtouch_sensor_config_t *c = &config[current];

    for (uint8_t i = 0; i < c->oversampling; i++) {
        sum += MTOUCH_Scan_CVD(c->channel);
    }
    samples[current] = (mtouch_sensor_sample_t) (sum / c->oversampling);
    if (++current < MTOUCH_SENSORS) {
        return false;
    }
    current = 0;
    calibrated = true;
    return true;
}

bool MTOUCH_Sensor_isSampling(void)
{
    return false;                       /* sampling blocks until done */
}

bool MTOUCH_Sensor_isCalibrated(void)
{
    return calibrated;
}

void MTOUCH_Sensor_Calibrate_All(void)
{
    calibrated = false;
}

mtouch_sensor_sample_t MTOUCH_Sensor_RawSample_Get(uint8_t sensor)
{
    return (sensor < MTOUCH_SENSORS) ? samples[sensor] : 0u;
}

mtouch_sensor_error_t MTOUCH_Sensor_Error_Get(uint8_t sensor)
{
    if (sensor >= MTOUCH_SENSORS) {
        return MTOUCH_SENSOR_ERROR_invalid_index;
    }
    return (samples[sensor] == 0u || samples[sensor] >= MTOUCH_ADC_RESOLUTION - 1u)
        ? MTOUCH_SENSOR_ERROR_shorted : MTOUCH_SENSOR_ERROR_none;
}
