<#import "eccp_init.ftl" as e><@e.header moduleNameLowerCase/>
