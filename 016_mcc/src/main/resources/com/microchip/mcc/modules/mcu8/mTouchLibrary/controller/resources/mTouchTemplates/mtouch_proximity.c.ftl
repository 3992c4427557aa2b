<#include "model.inc.ftl">
<#assign kind = "Proximity" KIND = "PROX" cfg = mtouch.prox count = "MTOUCH_PROXIMITY" timeout = "MTOUCH_PROX_ACTIVITY_TIMEOUT">
/**
  mTouch proximity sensors: like buttons, with the reading filtered harder (gain ${mtouch.prox.reading.gain})
  for the small deviation of an approaching hand.
*/
#include "mtouch_proximity.h"
<#include "detector.c.inc.ftl">
