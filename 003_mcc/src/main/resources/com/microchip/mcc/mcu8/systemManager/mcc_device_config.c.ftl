<#-- device_config.c: one #pragma config line a configuration bit, grouped by configuration register. -->
/**
  @File Name
    device_config.c

  @Summary
    Configuration bits of ${selectedDevice}.
*/

<#list configurationRegisters as config>
<#if config.type == "configbit">
#pragma config ${config.name} = ${config.selectedOptionName}    // ${config.description}->${config.selectedOptionDescription}
<#else>

// ${config.name}
</#if>
</#list>
