/** UART selector: the UART chosen for ${module.name}. */
#ifndef _UARTSELECTOR_APP_H
#define _UARTSELECTOR_APP_H
<#list tokens?keys as k><#if k?starts_with(module.name + "_")>
/* ${k} = ${tokens[k]!""} */
</#if></#list>
#endif
