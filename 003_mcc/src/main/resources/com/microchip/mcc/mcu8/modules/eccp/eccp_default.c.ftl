<#import "eccp_init.ftl" as e><@e.init moduleNameLowerCase initRegisters_Default/>
