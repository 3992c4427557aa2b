<#include "model.inc.ftl">
<#-- Data visualizer dashboard: one graph a button, one bar a slider -->
<#list buttons as b>
graph,${b.name},${b.name} reading,${b.name} baseline,${b.name} threshold
</#list>
<#list sliders as l>
bar,${l.name},${l.name} position,0,${l.resolution}
</#list>
