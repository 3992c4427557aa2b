/* USB device events: the application's handler */
#include "usb.h"

bool USER_USB_CALLBACK_EVENT_HANDLER(USB_EVENT event, void *pdata, uint16_t size)
{
    (void) pdata;
    (void) size;
    switch (event)
    {
        case EVENT_CONFIGURED:
            break;
        case EVENT_SUSPEND:
            break;
        case EVENT_RESUME:
            break;
        default:
            break;
    }
    return true;
}
