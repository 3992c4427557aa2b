<#list initRegisters as reg>

    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if interruptEnabled>

    // Clear the CLC interrupt flag and enable the interrupt
    ${interruptFlagName} = 0;
    ${interruptEnableBitName} = 1;
</#if>
