/* USB host HID class */
#ifndef USB_HOST_HID_H
#define USB_HOST_HID_H

#include <stdbool.h>
#include <stdint.h>
#include "usb_hid.h"
#include "usb_host_hid_config.h"

bool USBHostHIDInit(uint8_t address);
bool USBHostHIDRead(uint8_t address, uint8_t *data, uint8_t length);

#endif
