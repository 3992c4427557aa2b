<#macro regs list><#list list as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list></#macro>
