/**
  mTouch main loop service (ADCC)
*/
<#include "mtouch_main.inc.ftl">
