/* USB stack: include this header */
#ifndef USB_H
#define USB_H

#include "usb_common.h"
#include "usb_ch9.h"
#include "usb_device_config.h"
#include "usb_device.h"

#endif
