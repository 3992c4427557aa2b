<#if interruptEnabled>

void ${isrName}(void)
{
    // Clear the CLC interrupt flag
    ${interruptFlagName} = 0;
}
</#if>

bool ${moduleNameUpperCase}_OutputStatusGet(void)
{
<#if clcSelectRegDefault??>
    CLCSELECT = ${clcSelectRegDefault};
</#if>
    return (${CLCOUTbitName});
}
