<#include "model.inc.ftl">
/**
  mTouch API example: call MTOUCH_Example() from the main loop after SYSTEM_Initialize()
  and MTOUCH_Initialize().
*/
#include "mtouch.h"

<#if buttons?has_content && mtouch.button.interfaceMethod == "0">
static void MTOUCH_Example_ButtonPressed(uint8_t button)
{
    (void) button;      /* a button was pressed */
}

static void MTOUCH_Example_ButtonReleased(uint8_t button)
{
    (void) button;      /* a button was released */
}

</#if>
void MTOUCH_Example(void)
{
<#if buttons?has_content && mtouch.button.interfaceMethod == "0">
    static bool started;
    if (!started) {
        started = true;
        MTOUCH_Button_SetActivatedCallback(MTOUCH_Example_ButtonPressed);
        MTOUCH_Button_SetDeactivatedCallback(MTOUCH_Example_ButtonReleased);
    }
</#if>
    if (MTOUCH_Service_Mainloop()) {
<#list buttons as b>
        if (MTOUCH_Button_isPressed(MTOUCH_BUTTON_${b.name})) {
            /* ${b.name} is touched */
        }
</#list>
<#list sliders as l>
        if (MTOUCH_Slider_isActive(MTOUCH_SLIDER_${l.name})) {
            uint16_t position = MTOUCH_Slider_Position_Get(MTOUCH_SLIDER_${l.name});     /* ${l.resolution}-bit position */
            (void) position;
        }
</#list>
<#if !buttons?has_content && !sliders?has_content>
        for (uint8_t i = 0; i < MTOUCH_SENSORS; i++) {
            mtouch_sensor_sample_t sample = MTOUCH_Sensor_RawSample_Get(i);
            (void) sample;
        }
</#if>
    }
}
