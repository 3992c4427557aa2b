<#include "model.inc.ftl">
/**
  mTouch sensors on the dual ADC: each scan group converts one sensor on ADC1 and one on ADC2
  at the same time (hardware CVD of the ADC with computation).
*/
#include <xc.h>
#include "mtouch_sensor.h"

static const mtouch_sensor_config_t config[MTOUCH_SENSORS] = MTOUCH_SENSOR_CONFIG;
static mtouch_sensor_sample_t samples[MTOUCH_SENSORS];
static uint8_t current;
static bool calibrated = !MTOUCH_SENSOR_AUTOCALIBRATION;
<#assign groups = (mtouch.scangroup.items)![]>
static const uint8_t scanGroups[][2] = {
<#list groups as g>
    { ${(g.adc1_index == "DUMMY_SENSOR")?then("0xFF", "MTOUCH_SENSOR_" + g.adc1_index)}, ${(g.adc2_index == "DUMMY_SENSOR")?then("0xFF", "MTOUCH_SENSOR_" + g.adc2_index)} },
</#list>
    { 0xFF, 0xFF }
};

void MTOUCH_Sensor_Initialize_All(void)
{
<#list sensors as s>
    TRIS${s.port}bits.TRIS${s.port}${s.pin} = 1;    /* ${s.name} */
</#list>
    ${(pic.adc.adcomcon_value)?has_content?then("ADCOMCON = " + pic.adc.adcomcon_value + ";", "")}
    current = 0;
}

static uint16_t MTOUCH_Sensor_Convert(uint8_t sensor)
{
    uint16_t sum = 0;
    const mtouch_sensor_config_t *c = &config[sensor];

    for (uint8_t i = 0; i < c->oversampling; i++) {
        AD1CON0 = c->channel;
        AD1CON0bits.GO = 1;
        while (AD1CON0bits.GO) {
        }
        sum += (uint16_t) ((AD1RESH << 8) | AD1RESL);
    }
    return (uint16_t) (sum / c->oversampling);
}

bool MTOUCH_Sensor_SampleAll(void)
{
    for (uint8_t k = 0; k < 2u; k++) {
        uint8_t sensor = scanGroups[current][k];
        if (sensor != 0xFFu) {
            samples[sensor] = MTOUCH_Sensor_Convert(sensor);
        }
    }
    if (scanGroups[++current][0] != 0xFFu || scanGroups[current][1] != 0xFFu) {
        return false;
    }
    current = 0;
    calibrated = true;
    return true;
}

bool MTOUCH_Sensor_isSampling(void)
{
    return false;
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
    return (sensor < MTOUCH_SENSORS) ? MTOUCH_SENSOR_ERROR_none : MTOUCH_SENSOR_ERROR_invalid_index;
}
