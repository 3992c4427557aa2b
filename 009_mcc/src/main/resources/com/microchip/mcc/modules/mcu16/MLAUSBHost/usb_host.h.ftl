/* USB host stack interface */
#ifndef USB_HOST_H
#define USB_HOST_H

#include <stdbool.h>
#include <stdint.h>
#include "usb_common.h"

typedef enum
{
    HOST_DETACHED,
    HOST_ATTACHED,
    HOST_RUNNING
} USB_HOST_STATE;

bool USBHostInit(unsigned long flags);
void USBHostTasks(void);
USB_HOST_STATE USBHostGetState(void);
bool USB_ApplicationEventHandler(uint8_t address, USB_EVENT event, void *data, uint32_t size);

#endif
