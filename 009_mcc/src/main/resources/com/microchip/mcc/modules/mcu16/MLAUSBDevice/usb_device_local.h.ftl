/* USB device stack: data shared inside the stack */
#ifndef USB_DEVICE_LOCAL_H
#define USB_DEVICE_LOCAL_H

#include "usb_device.h"

extern volatile USB_DEVICE_STATE USBDeviceState;
extern volatile uint8_t USBActiveConfiguration;

#endif
