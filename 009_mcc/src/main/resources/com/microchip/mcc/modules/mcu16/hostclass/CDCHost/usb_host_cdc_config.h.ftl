/* USB host CDC class configuration */
#ifndef USB_HOST_CDC_CONFIG_H
#define USB_HOST_CDC_CONFIG_H

#define USB_MAX_CDC_DEVICES     ${tokens.MaxNumCDC}
#define USB_CDC_BAUDRATE        ${tokens.BaudRate}
/* line coding codes: stop bits 0 = 1, 1 = 1.5, 2 = 2; parity 0 none, 1 odd, 2 even, 3 mark, 4 space */
#define USB_CDC_STOP_BITS       <#if tokens.StopBits == "1.5">1<#elseif tokens.StopBits == "2">2<#else>0</#if>
#define USB_CDC_PARITY          ${tokens.ParityOutput}
#define USB_CDC_DATA_BITS       ${tokens.DataBits}

#endif
