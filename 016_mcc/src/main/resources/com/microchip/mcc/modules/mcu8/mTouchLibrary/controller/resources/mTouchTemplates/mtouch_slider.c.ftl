<#include "model.inc.ftl">
/**
  mTouch sliders: the position is the deviation-weighted centre of the strongest segment and its
  neighbours, scaled to the resolution; it moves only by more than the hysteresis.
*/
#include "mtouch_slider.h"
#include "mtouch_button.h"

static const mtouch_slider_config_t config[MTOUCH_SLIDERS] = MTOUCH_SLIDER_CONFIG;
static uint16_t position[MTOUCH_SLIDERS];
static bool active[MTOUCH_SLIDERS];

void MTOUCH_Slider_Initialize_All(void)
{
    for (uint8_t i = 0; i < MTOUCH_SLIDERS; i++) {
        position[i] = 0;
        active[i] = false;
    }
}

static int16_t MTOUCH_Slider_Segment(const mtouch_slider_config_t *c, int8_t k)
{
    if (k < 0) {
        k = c->wheel ? (int8_t) (c->segments - 1u) : -1;
    } else if (k >= (int8_t) c->segments) {
        k = c->wheel ? 0 : -1;
    }
    if (k < 0) {
        return 0;
    }
    int16_t deviation = MTOUCH_Button_Deviation_Get((uint8_t) (c->firstSegment + k));
    return (deviation > 0) ? deviation : 0;
}

static void MTOUCH_Slider_Service(uint8_t i)
{
    const mtouch_slider_config_t *c = &config[i];
    int16_t best = 0;
    int8_t peak = 0;
    int32_t centre;
    uint32_t span, newPosition;
    int16_t left, right;

    for (int8_t k = 0; k < (int8_t) c->segments; k++) {
        int16_t deviation = MTOUCH_Slider_Segment(c, k);
        if (deviation > best) {
            best = deviation;
            peak = k;
        }
    }
    active[i] = best > (int16_t) c->threshold;
    if (!active[i]) {
        return;
    }
    left = MTOUCH_Slider_Segment(c, (int8_t) (peak - 1));
    right = MTOUCH_Slider_Segment(c, (int8_t) (peak + 1));
    /* centre in 1/256 segment: the peak, pulled towards the stronger neighbour */
    centre = (int32_t) peak * 256 + ((int32_t) (right - left) * 128) / (best + (left > right ? left : right));
    span = (uint32_t) (c->wheel ? c->segments : (uint8_t) (c->segments - 1u)) * 256u;
    if (centre < 0) {
        centre = c->wheel ? centre + (int32_t) span : 0;
    }
    if ((uint32_t) centre > span) {
        centre = (int32_t) span;
    }
    newPosition = ((uint32_t) centre * ((1ul << c->resolution) - 1u)) / span;
    if (newPosition < c->deadband) {
        newPosition = 0;
    }
    if (newPosition + c->hysteresis < position[i] || newPosition > position[i] + c->hysteresis) {
        position[i] = (uint16_t) newPosition;
    }
}

void MTOUCH_Slider_Service_All(void)
{
    for (uint8_t i = 0; i < MTOUCH_SLIDERS; i++) {
        MTOUCH_Slider_Service(i);
    }
}

bool MTOUCH_Slider_isActive(uint8_t slider)
{
    return active[slider];
}

uint16_t MTOUCH_Slider_Position_Get(uint8_t slider)
{
    return position[slider];
}
