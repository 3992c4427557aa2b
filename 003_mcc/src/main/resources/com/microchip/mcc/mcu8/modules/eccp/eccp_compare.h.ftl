<#import "eccp_init.ftl" as e><@e.header "eccp" + instanceNumber>

void ${moduleNameUpperCase}_SetCompareCount(uint16_t compareCount);
bool ${moduleNameUpperCase}_IsCompareComplete(void);
<#if usesInterrupt>
void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>
</@e.header>
