/* USB host HID class */
#include "usb_host_hid.h"

static uint8_t attached[USB_MAX_HID_DEVICES];

bool USBHostHIDInit(uint8_t address)
{
    if (address == 0 || address > USB_MAX_HID_DEVICES)
    {
        return false;
    }
    attached[address - 1] = 1;
    return true;
}

bool USBHostHIDRead(uint8_t address, uint8_t *data, uint8_t length)
{
    (void) data;
    return address > 0 && address <= USB_MAX_HID_DEVICES && attached[address - 1] && length > 0;
}
