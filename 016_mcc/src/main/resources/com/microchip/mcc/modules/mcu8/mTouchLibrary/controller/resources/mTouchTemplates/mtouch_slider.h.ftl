<#include "model.inc.ftl">
/**
  mTouch sliders and wheels: ${sliders?map(l -> l.name + " (" + l.sliderType + ")")?join(", ")}
*/
#ifndef MTOUCH_SLIDER_H
#define MTOUCH_SLIDER_H

#include "mtouch_config.h"

typedef struct {
    uint8_t firstSegment;       /* a button */
    uint8_t segments;
    uint8_t threshold;
    uint8_t hysteresis;
    uint8_t resolution;         /* bits of the position */
    uint8_t deadband;
    bool wheel;
} mtouch_slider_config_t;

void MTOUCH_Slider_Initialize_All(void);
void MTOUCH_Slider_Service_All(void);
bool MTOUCH_Slider_isActive(uint8_t slider);
uint16_t MTOUCH_Slider_Position_Get(uint8_t slider);

#endif /* MTOUCH_SLIDER_H */
