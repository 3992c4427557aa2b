<#include "model.inc.ftl">
/**
  mTouch sensors (${adcType})
*/
#ifndef MTOUCH_SENSOR_H
#define MTOUCH_SENSOR_H

#include "mtouch_config.h"

typedef ${mtouch.sensor.packet.sample.type} mtouch_sensor_sample_t;

typedef struct {
    uint8_t channel;
    uint8_t precharge;
    uint8_t acquisition;
    uint8_t oversampling;
    uint8_t additionalCap;
} mtouch_sensor_config_t;

typedef enum {
    MTOUCH_SENSOR_ERROR_none,
    MTOUCH_SENSOR_ERROR_invalid_index,
    MTOUCH_SENSOR_ERROR_shorted
} mtouch_sensor_error_t;

void MTOUCH_Sensor_Initialize_All(void);
bool MTOUCH_Sensor_SampleAll(void);         /* true when every sensor has a new sample */
bool MTOUCH_Sensor_isSampling(void);
bool MTOUCH_Sensor_isCalibrated(void);
void MTOUCH_Sensor_Calibrate_All(void);
mtouch_sensor_sample_t MTOUCH_Sensor_RawSample_Get(uint8_t sensor);
mtouch_sensor_error_t MTOUCH_Sensor_Error_Get(uint8_t sensor);

#endif /* MTOUCH_SENSOR_H */
