<#-- Shared names of the mTouch templates -->
<#assign sensors = (mtouch.sensor.items)![]>
<#assign buttons = (mtouch.button.items)![]>
<#assign proxs = (mtouch.prox.items)![]>
<#assign sliders = (mtouch.slider.items)![]>
<#assign hasSurface = ((mtouch.surface.enabled)!"false") == "true">
<#assign hasGesture = ((mtouch.gesture.enabled)!"false") == "true">
<#assign adcType = (mtouch.sensor.adc_type)!"ADCC">
<#function on v><#return (v?string == "true" || v?string == "True")?then("1", "0")></#function>
<#function hyst v><#return {"HYST_50_PERCENT": "1", "HYST_25_PERCENT": "2", "HYST_12_5_PERCENT": "3", "HYST_6_25_PERCENT": "4", "HYST_MAX": "0"}[v]!"1"></#function>
