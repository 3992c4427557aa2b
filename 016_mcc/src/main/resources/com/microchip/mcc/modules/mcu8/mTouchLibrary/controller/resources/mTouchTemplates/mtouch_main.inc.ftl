<#include "model.inc.ftl">
#include "mtouch.h"
<#if ((mtouch.dataStreamer.enabled)!"false") == "true">
#include "mtouch_datastreamer.h"
</#if>
<#if ((mtouch.surfaceUtility.enabled)!"false") == "true">
#include "mtouch_comm.h"
</#if>
<#if ((mtouch.hostInterfaceComms.enabled)!"false") == "true">
#include "mtouch_memory.h"
</#if>

#if MTOUCH_SCAN_RATE_CONTROL
static volatile uint16_t scanTimer;
#endif

void MTOUCH_Initialize(void)
{
    MTOUCH_Sensor_Initialize_All();
<#if buttons?has_content>
    MTOUCH_Button_Initialize_All();
</#if>
<#if proxs?has_content>
    MTOUCH_Proximity_Initialize_All();
</#if>
<#if sliders?has_content>
    MTOUCH_Slider_Initialize_All();
</#if>
<#if hasSurface>
    MTOUCH_Surface_Initialize();
</#if>
<#if hasGesture>
    MTOUCH_Gesture_Initialize();
</#if>
}

void MTOUCH_Tick(void)
{
#if MTOUCH_SCAN_RATE_CONTROL
    if (scanTimer != 0u) {
        scanTimer--;
    }
#endif
}

bool MTOUCH_Service_Mainloop(void)
{
#if MTOUCH_SCAN_RATE_CONTROL
    if (scanTimer != 0u) {
        return false;
    }
#endif
    if (!MTOUCH_Sensor_SampleAll()) {
        return false;
    }
#if MTOUCH_SCAN_RATE_CONTROL
    scanTimer = MTOUCH_SCAN_INTERVAL;
#endif
    if (!MTOUCH_Sensor_isCalibrated()) {
        return false;
    }
<#if buttons?has_content>
    MTOUCH_Button_Service_All();
</#if>
<#if proxs?has_content>
    MTOUCH_Proximity_Service_All();
</#if>
<#if sliders?has_content>
    MTOUCH_Slider_Service_All();
</#if>
<#if hasSurface>
    MTOUCH_Surface_Service();
</#if>
<#if hasGesture>
    MTOUCH_Gesture_Service();
</#if>
<#if ((mtouch.dataStreamer.enabled)!"false") == "true">
    MTOUCH_DataStreamer_Service();
</#if>
<#if ((mtouch.surfaceUtility.enabled)!"false") == "true">
    MTOUCH_Comm_Service();
</#if>
    return true;
}
