/* USB host CDC class */
#ifndef USB_HOST_CDC_H
#define USB_HOST_CDC_H

#include <stdbool.h>
#include <stdint.h>
#include "usb_host_cdc_config.h"

typedef struct
{
    uint32_t baudRate;
    uint8_t stopBits;
    uint8_t parity;
    uint8_t dataBits;
} USB_CDC_LINE_CODING;

bool USBHostCDCInit(uint8_t address);
bool USBHostCDCSetLineCoding(uint8_t address, const USB_CDC_LINE_CODING *coding);

#endif
