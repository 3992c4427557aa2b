<#import "eccp_init.ftl" as e><@e.header "eccp" + instanceNumber>

bool ${moduleNameUpperCase}_IsCapturedDataReady(void);
uint16_t ${moduleNameUpperCase}_CaptureRead(void);
<#if usesInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
void ${moduleNameUpperCase}_CallBack(uint16_t capturedValue);
</#if>
</@e.header>
