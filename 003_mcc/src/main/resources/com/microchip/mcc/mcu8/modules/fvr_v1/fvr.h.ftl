<#-- FVR_V1 writes the same driver as FVR. -->
<#include "/com/microchip/mcc/mcu8/modules/fvr/fvr.h.ftl">
