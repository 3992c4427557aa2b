/* USB hardware layer of the 16-bit devices */
#include "usb.h"
#include "usb_hal.h"

<#if tokens.InterruptMode == "Interrupt">
void __attribute__((interrupt, auto_psv)) _USB1Interrupt(void)
{
    USBDeviceTasks();
    IFS5bits.USB1IF = 0;
}
</#if>
