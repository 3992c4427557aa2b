<#include "model.inc.ftl">
<#assign kind = "Button" cfg = mtouch.button>
/**
  mTouch buttons: ${buttons?map(b -> b.name)?join(", ")}
*/
#ifndef MTOUCH_BUTTON_H
#define MTOUCH_BUTTON_H

<#include "detector.h.inc.ftl">
#define MTOUCH_Button_isPressed(index)  MTOUCH_Button_isActive(index)
#define MTOUCH_Button_Buttonmask_Get()  MTOUCH_Button_Mask_Get()

#endif /* MTOUCH_BUTTON_H */
