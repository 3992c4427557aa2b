<#include "model.inc.ftl">
<#assign kind = "Proximity" cfg = mtouch.prox>
/**
  mTouch proximity sensors: ${proxs?map(p -> p.name)?join(", ")}
*/
#ifndef MTOUCH_PROXIMITY_H
#define MTOUCH_PROXIMITY_H

<#include "detector.h.inc.ftl">

#endif /* MTOUCH_PROXIMITY_H */
