<#-- The v2 controller (EECON1) without its data EEPROM: PMCON1 has no EEPGD. -->
<#include "memory_pfm_v2.c.ftl">
