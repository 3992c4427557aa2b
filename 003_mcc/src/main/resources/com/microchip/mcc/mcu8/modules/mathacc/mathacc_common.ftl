<#-- The parts both math accelerator drivers share. -->
<#macro head file what>
/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${file}

  @Summary
    Math accelerator (${what}) for ${selectedDevice}.
*/
</#macro>
<#macro init regs>
void ${moduleNameUpperCase}_Initialize(void)
{
<#list regs as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if useEiInterrupt>
    ${errorInterruptFlagBit} = 0;
    ${pirEnableErrorIntBit} = 1;
</#if>
<#if useDiInterrupt>
    ${interruptFlagBit} = 0;
    ${pirEnableIntBit} = 1;
</#if>
}

static void ${moduleNameUpperCase}_Run(uint16_t in, uint16_t set)
{
    ${pidSETHRegister} = (uint8_t)(set >> 8);
    ${pidSETLRegister} = (uint8_t)set;
    ${pidINHRegister} = (uint8_t)(in >> 8);
    ${pidINLRegister} = (uint8_t)in;          // writing PIDINL starts the operation
    while (${isPidModuleBusy})
    {
    }
}

static int32_t ${moduleNameUpperCase}_Output(void)
{
    return (int32_t)(((uint32_t)${pidOutHHRegister} << 24) | ((uint32_t)${pidOutHLRegister} << 16) | ((uint32_t)${pidOutLHRegister} << 8) | ${pidOutLLRegister});
}
<#if useEiInterrupt>

void ${moduleNameUpperCase}_${tokens.PIDEI_ISRFunction}(void)
{
    // an operation overflowed: clear the error flag
    ${errorInterruptFlagBit} = 0;
}
</#if>
<#if useDiInterrupt>

void ${moduleNameUpperCase}_${tokens.PIDDI_ISRFunction}(void)
{
    // the operation is done: clear the flag
    ${interruptFlagBit} = 0;
}
</#if>
</#macro>
<#macro isrs>
<#if useEiInterrupt>
void ${moduleNameUpperCase}_${tokens.PIDEI_ISRFunction}(void);
</#if>
<#if useDiInterrupt>
void ${moduleNameUpperCase}_${tokens.PIDDI_ISRFunction}(void);
</#if>
</#macro>
