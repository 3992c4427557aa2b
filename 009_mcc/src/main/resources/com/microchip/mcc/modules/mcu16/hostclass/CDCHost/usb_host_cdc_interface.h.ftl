/* USB host CDC class: application interface */
#ifndef USB_HOST_CDC_INTERFACE_H
#define USB_HOST_CDC_INTERFACE_H

#include <stdint.h>

void USBHostCDC_Api_Send(uint8_t address, const uint8_t *data, uint8_t length);

#endif
