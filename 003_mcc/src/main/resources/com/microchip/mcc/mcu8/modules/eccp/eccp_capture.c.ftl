<#import "eccp_init.ftl" as e><@e.init "eccp" + instanceNumber initRegisters_Capture/>

bool ${moduleNameUpperCase}_IsCapturedDataReady(void)
{
    return (${interruptFlagName});
}

uint16_t ${moduleNameUpperCase}_CaptureRead(void)
{
    ${interruptFlagName} = 0;
    return (uint16_t)((${resultHigh} << 8) | ${resultLow});
}
<#if usesInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    ${interruptFlagName} = 0;
    ${moduleNameUpperCase}_CallBack((uint16_t)((${resultHigh} << 8) | ${resultLow}));
}

void __attribute__((weak)) ${moduleNameUpperCase}_CallBack(uint16_t capturedValue)
{
    // add your ${moduleNameUpperCase} capture code
}
</#if>
