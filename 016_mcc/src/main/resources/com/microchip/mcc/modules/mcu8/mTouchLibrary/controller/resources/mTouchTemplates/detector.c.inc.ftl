<#-- Buttons and proximity sensors share this detector; kind, KIND, cfg and count are set by the includer -->
#include "mtouch_sensor.h"

typedef struct {
    uint32_t reading;           /* filtered sample << READING_GAIN */
    uint32_t baseline;          /* untouched level << BASELINE_GAIN */
    uint16_t baselineCounter;
    uint16_t stateCounter;      /* debounce, then time active */
    uint8_t negativeCounter;
    bool active;
} mtouch_${kind?lower_case}_t;

static const mtouch_${kind?lower_case}_config_t config[${count}] = MTOUCH_${KIND}_CONFIG;
static uint8_t threshold[${count}];
static mtouch_${kind?lower_case}_t state[${count}];
<#if cfg.interfaceMethod == "0">
static void (*activatedCallback)(uint8_t index);
static void (*deactivatedCallback)(uint8_t index);

void MTOUCH_${kind}_SetActivatedCallback(void (*callback)(uint8_t index))
{
    activatedCallback = callback;
}

void MTOUCH_${kind}_SetDeactivatedCallback(void (*callback)(uint8_t index))
{
    deactivatedCallback = callback;
}
</#if>

void MTOUCH_${kind}_Recalibrate(uint8_t index)
{
    mtouch_sensor_sample_t sample = MTOUCH_Sensor_RawSample_Get(config[index].sensor);
    state[index].reading = (uint32_t) sample << MTOUCH_${KIND}_READING_GAIN;
    state[index].baseline = (uint32_t) sample << MTOUCH_${KIND}_BASELINE_GAIN;
    state[index].active = false;
    state[index].stateCounter = 0;
    state[index].negativeCounter = 0;
}

void MTOUCH_${kind}_Initialize_All(void)
{
    for (uint8_t i = 0; i < ${count}; i++) {
        threshold[i] = config[i].threshold;
        MTOUCH_${kind}_Recalibrate(i);
    }
}

uint16_t MTOUCH_${kind}_Reading_Get(uint8_t index)
{
    return (uint16_t) (state[index].reading >> MTOUCH_${KIND}_READING_GAIN);
}

uint16_t MTOUCH_${kind}_Baseline_Get(uint8_t index)
{
    return (uint16_t) (state[index].baseline >> MTOUCH_${KIND}_BASELINE_GAIN);
}

mtouch_${kind?lower_case}_deviation_t MTOUCH_${kind}_Deviation_Get(uint8_t index)
{
    int16_t deviation = (int16_t) (MTOUCH_${kind}_Reading_Get(index) - MTOUCH_${kind}_Baseline_Get(index));
    return (mtouch_${kind?lower_case}_deviation_t) (deviation >> config[index].scaling);
}

uint8_t MTOUCH_${kind}_Threshold_Get(uint8_t index)
{
    return threshold[index];
}

void MTOUCH_${kind}_Threshold_Set(uint8_t index, uint8_t value)
{
    threshold[index] = value;
}

bool MTOUCH_${kind}_isActive(uint8_t index)
{
    return state[index].active;
}

mtouch_${kind?lower_case}_mask_t MTOUCH_${kind}_Mask_Get(void)
{
    mtouch_${kind?lower_case}_mask_t mask = 0;
    for (uint8_t i = 0; i < ${count}; i++) {
        if (state[i].active) {
            mask |= (mtouch_${kind?lower_case}_mask_t) ((mtouch_${kind?lower_case}_mask_t) 1 << i);
        }
    }
    return mask;
}

static void MTOUCH_${kind}_Service(uint8_t i)
{
    mtouch_${kind?lower_case}_t *s = &state[i];
    uint8_t release = (uint8_t) (config[i].hysteresis ? threshold[i] - (threshold[i] >> config[i].hysteresis) : 0u);
    int16_t deviation;

    s->reading += MTOUCH_Sensor_RawSample_Get(config[i].sensor);
    s->reading -= s->reading >> MTOUCH_${KIND}_READING_GAIN;
    deviation = MTOUCH_${kind}_Deviation_Get(i);

    if (!s->active) {
        if (deviation > (int16_t) threshold[i]) {
            if (++s->stateCounter > MTOUCH_${KIND}_DEBOUNCE) {
                s->active = true;
                s->stateCounter = 0;
<#if cfg.interfaceMethod == "0">
                if (activatedCallback) {
                    activatedCallback(i);
                }
</#if>
            }
            return;
        }
        s->stateCounter = 0;
        if (deviation < -(int16_t) (threshold[i] / 2u) && MTOUCH_${KIND}_NEGATIVE_DEVIATION != 0u) {
            if (++s->negativeCounter >= MTOUCH_${KIND}_NEGATIVE_DEVIATION) {
                MTOUCH_${kind}_Recalibrate(i);      /* the untouched level dropped */
            }
            return;
        }
        s->negativeCounter = 0;
        if (++s->baselineCounter >= MTOUCH_${KIND}_BASELINE_RATE) {
            s->baselineCounter = 0;
            s->baseline += MTOUCH_${kind}_Reading_Get(i);
            s->baseline -= s->baseline >> MTOUCH_${KIND}_BASELINE_GAIN;
        }
    } else {
        if (deviation < (int16_t) release
                || (${timeout} != 0u && ++s->stateCounter >= ${timeout})) {
            if (deviation >= (int16_t) release) {
                MTOUCH_${kind}_Recalibrate(i);      /* active too long: a stuck reading */
            }
            s->active = false;
            s->stateCounter = 0;
<#if cfg.interfaceMethod == "0">
            if (deactivatedCallback) {
                deactivatedCallback(i);
            }
</#if>
        }
    }
}

void MTOUCH_${kind}_Service_All(void)
{
    for (uint8_t i = 0; i < ${count}; i++) {
        MTOUCH_${kind}_Service(i);
    }
}
