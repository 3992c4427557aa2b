/* USB device stack */
#include "usb.h"
#include "usb_hal.h"
#include "usb_device_local.h"

volatile USB_DEVICE_STATE USBDeviceState = DETACHED_STATE;
volatile uint8_t USBActiveConfiguration = 0;

void USBDeviceInit(void)
{
    USBDeviceState = DETACHED_STATE;
    USBActiveConfiguration = 0;
}

void USBDeviceAttach(void)
{
    if (USBDeviceState == DETACHED_STATE)
    {
        USBModuleEnable();
        USBDeviceState = ATTACHED_STATE;
    }
}

void USBDeviceDetach(void)
{
    USBModuleDisable();
    USBDeviceState = DETACHED_STATE;
}

void USBDeviceTasks(void)
{
    if (USBDeviceState == ATTACHED_STATE)
    {
        USBDeviceState = POWERED_STATE;
        USER_USB_CALLBACK_EVENT_HANDLER(EVENT_ATTACH, 0, 0);
    }
}

USB_DEVICE_STATE USBGetDeviceState(void)
{
    return USBDeviceState;
}
