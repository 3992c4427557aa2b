<#import "eccp_init.ftl" as e><@e.header "epwm" + instanceNumber>

void EPWM${instanceNumber}_LoadDutyValue(uint16_t dutyValue);
</@e.header>
