<#include "model.inc.ftl">
/**
  mTouch capacitive touch library: ${sensors?size} sensor(s), ${buttons?size} button(s), ${proxs?size} proximity sensor(s), ${sliders?size} slider(s)<#if hasSurface>, a surface</#if>

  Call MTOUCH_Service_Mainloop() from the main loop; it returns true when new touch data is ready.
*/
#ifndef MTOUCH_H
#define MTOUCH_H

#include "mtouch_config.h"
#include "mtouch_sensor.h"
<#if buttons?has_content>
#include "mtouch_button.h"
</#if>
<#if proxs?has_content>
#include "mtouch_proximity.h"
</#if>
<#if sliders?has_content>
#include "mtouch_slider.h"
</#if>
<#if hasSurface>
#include "mtouch_surface.h"
</#if>
<#if hasGesture>
#include "mtouch_gesture.h"
</#if>

void MTOUCH_Initialize(void);
bool MTOUCH_Service_Mainloop(void);
void MTOUCH_Tick(void);         /* from the scan-rate timer, when scan rate control is on */

#endif /* MTOUCH_H */
