/**
  mTouch main loop service (ADC)
*/
<#include "mtouch_main.inc.ftl">
