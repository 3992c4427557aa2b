<#include "model.inc.ftl">
/**
  mTouch configuration (${adcType}, Fosc ${pic.fosc} Hz)
*/
#ifndef MTOUCH_CONFIG_H
#define MTOUCH_CONFIG_H

#include <stdint.h>
#include <stdbool.h>

#define MTOUCH_FOSC                 ${pic.fosc}ul
#define MTOUCH_ADC_RESOLUTION       ${(pic.adc.resolution)!"1024"}u

/* Sensors: name, pin, channel, precharge, acquisition, oversampling, additional capacitance */
#define MTOUCH_SENSORS              ${sensors?size}u
<#list sensors as s>
#define MTOUCH_SENSOR_${s.name}     ${s?index}u   /* ${s.pinName} ${s.functionName} */
</#list>
#define MTOUCH_SENSOR_CONFIG { \
<#list sensors as s>
    { ${s.adpch_value!s.adcon0_value!"0"}, ${s.time.precharge}u, ${s.time.acquisition}u, ${s.oversampling}u, ${s.additionalCap!"0"}u }<#sep>,</#sep> \
</#list>
}
#define MTOUCH_SENSOR_AUTOCALIBRATION   ${on((mtouch.sensor.autoCalibrationEnable)!"False")}
#define MTOUCH_SENSOR_AFA               ${on((mtouch.sensor.AFA.enabled)!"false")}

/* Buttons: sensor, threshold, deviation scaling, hysteresis (threshold >> n) */
#define MTOUCH_BUTTONS              ${buttons?size}u
<#list buttons as b>
#define MTOUCH_BUTTON_${b.name}     ${b?index}u   /* ${b.sensor} */
</#list>
<#if buttons?has_content>
#define MTOUCH_BUTTON_CONFIG { \
<#list buttons as b>
    { MTOUCH_SENSOR_${b.sensor}, ${b.threshold}u, ${b.deviation_scaling}u, ${hyst(b.hysteresis)}u }<#sep>,</#sep> \
</#list>
}
#define MTOUCH_BUTTON_READING_GAIN      ${mtouch.button.reading.gain}u
#define MTOUCH_BUTTON_BASELINE_GAIN     ${mtouch.button.baseline.gain}u
#define MTOUCH_BUTTON_BASELINE_RATE     ${mtouch.button.baseline.rate}u
#define MTOUCH_BUTTON_DEBOUNCE          ${mtouch.button.debounce_count}u
#define MTOUCH_BUTTON_NEGATIVE_DEVIATION ${mtouch.button.negativeDeviation}u
#define MTOUCH_BUTTON_PRESS_TIMEOUT     ${mtouch.button.pressTimeout}u
#define MTOUCH_BUTTON_CALLBACK          ${(mtouch.button.interfaceMethod == "0")?then("1", "0")}
</#if>

/* Proximity sensors */
#define MTOUCH_PROXIMITY            ${proxs?size}u
<#list proxs as p>
#define MTOUCH_PROX_${p.name}       ${p?index}u   /* ${p.sensor} */
</#list>
<#if proxs?has_content>
#define MTOUCH_PROX_CONFIG { \
<#list proxs as p>
    { MTOUCH_SENSOR_${p.sensor}, ${p.threshold}u, ${p.deviation_scaling}u, ${hyst(p.hysteresis)}u }<#sep>,</#sep> \
</#list>
}
#define MTOUCH_PROX_READING_GAIN        ${mtouch.prox.reading.gain}u
#define MTOUCH_PROX_BASELINE_GAIN       ${mtouch.prox.baseline.gain}u
#define MTOUCH_PROX_BASELINE_RATE       ${mtouch.prox.baseline.rate}u
#define MTOUCH_PROX_DEBOUNCE            ${mtouch.prox.debounce_count}u
#define MTOUCH_PROX_NEGATIVE_DEVIATION  ${mtouch.prox.negativeDeviation}u
#define MTOUCH_PROX_ACTIVITY_TIMEOUT    ${mtouch.prox.activityTimeout}u
#define MTOUCH_PROX_FILTER_GAIN         ${mtouch.prox.deviation.deviationIntegrationFiltersGain}u
#define MTOUCH_PROX_MEDIAN_FILTER       ${on(mtouch.prox.medianfilterEnabled)}
#define MTOUCH_PROX_MEDIAN_WINDOW       ${mtouch.prox.MedianFiltersWindow!"5"}u
</#if>

/* Sliders and wheels: first segment (a button), segments, threshold, hysteresis, resolution bits, deadband */
#define MTOUCH_SLIDERS              ${sliders?size}u
<#list sliders as l>
#define MTOUCH_SLIDER_${l.name}     ${l?index}u   /* ${l.sliderType} */
</#list>
<#if sliders?has_content>
#define MTOUCH_SLIDER_CONFIG { \
<#list sliders as l>
    { MTOUCH_BUTTON_${l.startSegment}, ${l.segmentCount}u, ${l.threshold}u, ${l.hysteresis}u, ${l.resolution}u, ${l.deadband}u, ${(l.sliderType == "Wheel")?then("true", "false")} }<#sep>,</#sep> \
</#list>
}
</#if>

/* Surface and gestures */
#define MTOUCH_SURFACE              ${hasSurface?then("1", "0")}
<#if hasSurface>
#define MTOUCH_SURFACE_H_START      MTOUCH_BUTTON_${mtouch.surface.start_seg_h}
#define MTOUCH_SURFACE_H_COUNT      ${mtouch.surface.num_seg_h}u
#define MTOUCH_SURFACE_V_START      MTOUCH_BUTTON_${mtouch.surface.start_seg_v}
#define MTOUCH_SURFACE_V_COUNT      ${mtouch.surface.num_seg_v}u
#define MTOUCH_SURFACE_MIN_CONTACT  ${mtouch.surface.min_contact}u
#define MTOUCH_SURFACE_HYSTERESIS   ${mtouch.surface.pos_hyst}u
#define MTOUCH_SURFACE_RESOLUTION   ${mtouch.surface.resolution}u
#define MTOUCH_SURFACE_DEADBAND     ${mtouch.surface.deadband}u
#define MTOUCH_SURFACE_IIR_FILTER   ${mtouch.surface.iir_filter_conf}u
</#if>
#define MTOUCH_GESTURE              ${hasGesture?then("1", "0")}
<#if hasGesture>
#define MTOUCH_GESTURE_TAP_RELEASE_TIMEOUT  ${mtouch.gesture.tap_release_timeout}u
#define MTOUCH_GESTURE_TAP_HOLD_TIMEOUT     ${mtouch.gesture.tap_hold_timeout}u
#define MTOUCH_GESTURE_TAP_AREA             ${mtouch.gesture.tap_area}u
#define MTOUCH_GESTURE_SWIPE_TIMEOUT        ${mtouch.gesture.swipe_timeout}u
#define MTOUCH_GESTURE_H_SWIPE_DISTANCE     ${mtouch.gesture.horiz_swipe_dist_threshold}u
#define MTOUCH_GESTURE_V_SWIPE_DISTANCE     ${mtouch.gesture.vert_swipe_dist_threshold}u
</#if>

#define MTOUCH_SCAN_RATE_CONTROL    ${on((mtouch.scanRateControl.enabled)!"false")}
<#if ((mtouch.scanRateControl.enabled)!"false") == "true">
#define MTOUCH_SCAN_INTERVAL        ${mtouch.scanRateControl.scanInterval}u    /* ms, ${mtouch.scanRateControl.timer} */
</#if>
#define MTOUCH_LOWPOWER             ${on((mtouch.lowPower.enabled)!"false")}
#define MTOUCH_DATASTREAMER         ${on((mtouch.dataStreamer.enabled)!"false")}
#define MTOUCH_SURFACE_UTILITY      ${on((mtouch.surfaceUtility.enabled)!"false")}
#define MTOUCH_HOST_INTERFACE       ${on((mtouch.hostInterfaceComms.enabled)!"false")}
#define MTOUCH_BIST                 ${on((mtouch.sensor.bist)!"False")}

#endif /* MTOUCH_CONFIG_H */
