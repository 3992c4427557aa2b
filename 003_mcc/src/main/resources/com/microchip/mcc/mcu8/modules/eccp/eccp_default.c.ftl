<#import "eccp_init.ftl" as e><@e.init "eccp" + instanceNumber initRegisters_Default/>
