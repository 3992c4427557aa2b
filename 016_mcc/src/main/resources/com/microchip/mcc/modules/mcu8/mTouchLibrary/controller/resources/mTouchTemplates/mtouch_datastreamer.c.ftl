<#include "model.inc.ftl">
/**
  mTouch data streamer on ${mtouch.dataStreamer.EUSART_name}
*/
#include "mtouch.h"
#include "mtouch_datastreamer.h"
#include "../${mtouch.dataStreamer.EUSART_name_lowerCase}.h"

static void MTOUCH_DataStreamer_Write16(uint16_t value)
{
    ${mtouch.dataStreamer.EUSART_name}_Write((uint8_t) value);
    ${mtouch.dataStreamer.EUSART_name}_Write((uint8_t) (value >> 8));
}

void MTOUCH_DataStreamer_Service(void)
{
    ${mtouch.dataStreamer.EUSART_name}_Write(MTOUCH_DATASTREAMER_START);
    for (uint8_t i = 0; i < MTOUCH_SENSORS; i++) {
        MTOUCH_DataStreamer_Write16(MTOUCH_Sensor_RawSample_Get(i));
    }
<#if buttons?has_content>
    for (uint8_t i = 0; i < MTOUCH_BUTTONS; i++) {
        MTOUCH_DataStreamer_Write16(MTOUCH_Button_Reading_Get(i));
        MTOUCH_DataStreamer_Write16(MTOUCH_Button_Baseline_Get(i));
        MTOUCH_DataStreamer_Write16((uint16_t) MTOUCH_Button_Deviation_Get(i));
        ${mtouch.dataStreamer.EUSART_name}_Write(MTOUCH_Button_Threshold_Get(i));
        ${mtouch.dataStreamer.EUSART_name}_Write(MTOUCH_Button_isPressed(i) ? 1u : 0u);
    }
</#if>
<#if sliders?has_content>
    for (uint8_t i = 0; i < MTOUCH_SLIDERS; i++) {
        MTOUCH_DataStreamer_Write16(MTOUCH_Slider_Position_Get(i));
    }
</#if>
    ${mtouch.dataStreamer.EUSART_name}_Write(MTOUCH_DATASTREAMER_END);
}
