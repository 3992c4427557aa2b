/* USB host HID report parser */
#include "usb_host_hid_parser.h"
#include "usb_host_hid_config.h"

bool USBHostHID_ParseReportDescriptor(const uint8_t *descriptor, uint16_t length)
{
    uint16_t i = 0;
    while (i < length)
    {
        uint8_t size = descriptor[i] & 0x03;
        i += 1 + (size == 3 ? 4 : size);
    }
    return i == length;
}
