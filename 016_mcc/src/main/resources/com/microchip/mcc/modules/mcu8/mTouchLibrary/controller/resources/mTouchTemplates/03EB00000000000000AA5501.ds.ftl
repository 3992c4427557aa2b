<#include "model.inc.ftl">
<#-- Data visualizer stream layout: one line a variable of the frame, in frame order: type, name -->
<#list sensors as s>
uint16,${s.name} raw
</#list>
<#list buttons as b>
uint16,${b.name} reading
uint16,${b.name} baseline
int16,${b.name} deviation
uint8,${b.name} threshold
uint8,${b.name} state
</#list>
<#list sliders as l>
uint16,${l.name} position
</#list>
