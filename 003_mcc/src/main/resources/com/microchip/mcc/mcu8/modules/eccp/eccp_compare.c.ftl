<#import "eccp_init.ftl" as e><@e.init "eccp" + instanceNumber initRegisters_Compare/>

void ${moduleNameUpperCase}_SetCompareCount(uint16_t compareCount)
{
    ${resultHigh} = (uint8_t)(compareCount >> 8);
    ${resultLow} = (uint8_t)compareCount;
}

bool ${moduleNameUpperCase}_IsCompareComplete(void)
{
    return (${outputStatus});
}
<#if usesInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    ${interruptFlagName} = 0;
}
</#if>
