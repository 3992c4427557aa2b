<#import "eccp_init.ftl" as e><@e.header "eccp" + instanceNumber/>
