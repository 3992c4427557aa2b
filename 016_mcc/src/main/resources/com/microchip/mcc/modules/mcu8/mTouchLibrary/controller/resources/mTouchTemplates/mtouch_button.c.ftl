<#include "model.inc.ftl">
<#assign kind = "Button" KIND = "BUTTON" cfg = mtouch.button count = "MTOUCH_BUTTONS" timeout = "MTOUCH_BUTTON_PRESS_TIMEOUT">
/**
  mTouch buttons: a button is pressed while its sensor's deviation from the baseline stays above
  its threshold (debounce ${mtouch.button.debounce_count}), released below the threshold less the hysteresis.
*/
#include "mtouch_button.h"
<#include "detector.c.inc.ftl">
