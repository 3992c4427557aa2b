/* USB host CDC class configuration */
#ifndef USB_HOST_CDC_CONFIG_H
#define USB_HOST_CDC_CONFIG_H

#define USB_MAX_CDC_DEVICES     ${tokens.MaxNumCDC}
#define USB_CDC_BAUDRATE        ${tokens.BaudRate}
#define USB_CDC_STOP_BITS       "${tokens.StopBits}"
#define USB_CDC_PARITY          "${tokens.Parity}"
#define USB_CDC_DATA_BITS       ${tokens.DataBits}

#endif
