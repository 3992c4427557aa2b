/* USB device stack interface */
#ifndef USB_DEVICE_H
#define USB_DEVICE_H

#include <stdbool.h>
#include <stdint.h>
#include "usb_common.h"

typedef enum
{
    DETACHED_STATE,
    ATTACHED_STATE,
    POWERED_STATE,
    DEFAULT_STATE,
    ADDRESS_STATE,
    CONFIGURED_STATE
} USB_DEVICE_STATE;

void USBDeviceInit(void);
void USBDeviceAttach(void);
void USBDeviceDetach(void);
void USBDeviceTasks(void);
USB_DEVICE_STATE USBGetDeviceState(void);
bool USER_USB_CALLBACK_EVENT_HANDLER(USB_EVENT event, void *pdata, uint16_t size);

#endif
