/* USB host events: the application's handler */
#include "usb.h"

bool USB_ApplicationEventHandler(uint8_t address, USB_EVENT event, void *data, uint32_t size)
{
    (void) address;
    (void) data;
    (void) size;
    /* VBUS may supply up to ${tokens.VbusCurrentOutput} mA */
    return event != EVENT_BUS_ERROR;
}
