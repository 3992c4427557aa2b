<#-- The channel's source, destination and sizes as its row in the DMA Manager's table gives them:
     an SFR, a buffer in GPR (declared by the driver) or an address, and the message sizes. -->
<#assign srcBuffer = (SrcRegion!"") == "GPR" && (SrcVarName!"")?has_content && (SrcVarSize!"")?matches("[0-9]+")>
<#assign dstBuffer = (DstRegion!"") == "GPR" && (DstVarName!"")?has_content && (DstVarSize!"")?matches("[0-9]+") && DstVarName != (SrcVarName!"")>
<#assign rowValues = {}>
<#assign rowComments = {}>
<#if (SrcRegion!"") == "SFR" && (SrcSFR!"")?has_content>
<#assign rowValues += {"DMASSA": "(uint24_t)&" + SrcSFR}><#assign rowComments += {"DMASSA": "source: " + SrcSFR}>
<#elseif srcBuffer>
<#assign rowValues += {"DMASSA": "(uint24_t)" + SrcVarName}><#assign rowComments += {"DMASSA": "source: " + SrcVarName}>
<#elseif (SrcAddress!"")?matches("(0x)?[0-9A-Fa-f]+")>
<#assign rowValues += {"DMASSA": SrcAddress}><#assign rowComments += {"DMASSA": "source: " + (SrcRegion!"") + " address " + SrcAddress}>
</#if>
<#if (DstRegion!"") == "SFR" && (DstSFR!"")?has_content>
<#assign rowValues += {"DMADSA": "(uint16_t)&" + DstSFR}><#assign rowComments += {"DMADSA": "destination: " + DstSFR}>
<#elseif (DstRegion!"") == "GPR" && (DstVarName!"")?has_content>
<#assign rowValues += {"DMADSA": "(uint16_t)" + DstVarName}><#assign rowComments += {"DMADSA": "destination: " + DstVarName}>
</#if>
<#if (SrcMessageSize!"")?matches("[0-9]+")>
<#assign rowValues += {"DMASSZ": SrcMessageSize}><#assign rowComments += {"DMASSZ": "source message size"}>
</#if>
<#if (DstMessageSize!"")?matches("[0-9]+")>
<#assign rowValues += {"DMADSZ": DstMessageSize}><#assign rowComments += {"DMADSZ": "destination message size"}>
</#if>
<#assign fromRow = rowValues?keys>
