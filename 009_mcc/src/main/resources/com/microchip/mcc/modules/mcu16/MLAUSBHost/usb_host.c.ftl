/* USB host stack */
#include "usb.h"
#include "usb_hal.h"

static USB_HOST_STATE hostState = HOST_DETACHED;

bool USBHostInit(unsigned long flags)
{
    (void) flags;
    USBModuleEnable();
    hostState = HOST_DETACHED;
    return true;
}

void USBHostTasks(void)
{
    if (hostState == HOST_ATTACHED)
    {
        hostState = HOST_RUNNING;
        USB_ApplicationEventHandler(1, EVENT_ATTACH, 0, 0);
    }
}

USB_HOST_STATE USBHostGetState(void)
{
    return hostState;
}
