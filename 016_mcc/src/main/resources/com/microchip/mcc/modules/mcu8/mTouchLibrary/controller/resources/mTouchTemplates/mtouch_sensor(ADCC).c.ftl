<#include "model.inc.ftl">
/**
  mTouch sensors on the ADCC: hardware CVD (double sample with precharge), one channel at a time.
  The difference of the two samples grows when a finger adds capacitance.
*/
#include <xc.h>
#include "mtouch_sensor.h"

static const mtouch_sensor_config_t config[MTOUCH_SENSORS] = MTOUCH_SENSOR_CONFIG;
static mtouch_sensor_sample_t samples[MTOUCH_SENSORS];
static uint8_t current;
static bool sampling;
static bool calibrated = !MTOUCH_SENSOR_AUTOCALIBRATION;

void MTOUCH_Sensor_Initialize_All(void)
{
<#list sensors as s>
    ANSEL${s.port}bits.ANSEL${s.port}${s.pin} = 1;     /* ${s.name} */
    TRIS${s.port}bits.TRIS${s.port}${s.pin} = 1;
</#list>
    ADCON0bits.ADON = 0;
    ADCON0bits.ADCS = 1;                /* FRC clock */
    ADCON0bits.ADFM = 1;                /* right justified */
    ADCON1bits.ADDSEN = 1;              /* double sample: precharge high, then low */
    ADCON2bits.ADMD = 0b011;            /* burst average */
    ADCON0bits.ADON = 1;
    current = 0;
    sampling = false;
}

static void MTOUCH_Sensor_Start(uint8_t sensor)
{
    const mtouch_sensor_config_t *c = &config[sensor];
    ADPCH = c->channel;
    ADPRE = c->precharge;
    ADACQ = c->acquisition;
    ADCAP = c->additionalCap;
    ADRPT = c->oversampling;
    ADCNT = 0;
    sampling = true;
    ADCON0bits.ADGO = 1;
}

bool MTOUCH_Sensor_SampleAll(void)
{
    if (!sampling) {
        MTOUCH_Sensor_Start(current);
        return false;
    }
    if (ADCON0bits.ADGO) {
        return false;                   /* conversion running */
    }
    samples[current] = (mtouch_sensor_sample_t) ((int16_t) ADPREV - (int16_t) ADRES + (int16_t) MTOUCH_ADC_RESOLUTION);
    sampling = false;
    if (++current < MTOUCH_SENSORS) {
        MTOUCH_Sensor_Start(current);
        return false;
    }
    current = 0;
    calibrated = true;
    return true;
}

bool MTOUCH_Sensor_isSampling(void)
{
    return sampling;
}

bool MTOUCH_Sensor_isCalibrated(void)
{
    return calibrated;
}

void MTOUCH_Sensor_Calibrate_All(void)
{
    calibrated = false;     /* the next full scan sets the new references */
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
    return (samples[sensor] == 0u || samples[sensor] >= 2u * MTOUCH_ADC_RESOLUTION - 1u)
        ? MTOUCH_SENSOR_ERROR_shorted : MTOUCH_SENSOR_ERROR_none;
}
