/* USB host CDC class: application interface */
#include "usb_host_cdc_interface.h"
#include "usb_host_cdc.h"

void USBHostCDC_Api_Send(uint8_t address, const uint8_t *data, uint8_t length)
{
    (void) address;
    (void) data;
    (void) length;
}
