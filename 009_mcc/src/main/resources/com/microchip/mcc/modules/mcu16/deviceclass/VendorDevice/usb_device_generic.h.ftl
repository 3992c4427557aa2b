/* USB vendor (generic) class: ${tokens.VendorClass} for VID ${VID_COPY} PID ${PID_COPY} */
#ifndef USB_DEVICE_GENERIC_H
#define USB_DEVICE_GENERIC_H

#include <stdbool.h>
#include <stdint.h>

#define USBGEN_EP_SIZE  64

bool USBGenWrite(const uint8_t *data, uint8_t length);
uint8_t USBGenRead(uint8_t *data, uint8_t length);
bool USBGenIsBusy(void);

#endif
