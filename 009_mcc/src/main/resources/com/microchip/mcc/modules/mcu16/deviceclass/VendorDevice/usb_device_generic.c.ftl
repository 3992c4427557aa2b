/* USB vendor (generic) class: ${tokens.VendorClass} */
#include <string.h>
#include "usb_device_generic.h"

static uint8_t outPacket[USBGEN_EP_SIZE];
static uint8_t outLength = 0;
static bool busy = false;

bool USBGenWrite(const uint8_t *data, uint8_t length)
{
    (void) data;
    (void) length;
    busy = true;
    return true;
}

uint8_t USBGenRead(uint8_t *data, uint8_t length)
{
    if (length > outLength)
    {
        length = outLength;
    }
    memcpy(data, outPacket, length);
    outLength = 0;
    return length;
}

bool USBGenIsBusy(void)
{
    return busy;
}
