/* USB host CDC class */
#include "usb_host_cdc.h"

static USB_CDC_LINE_CODING lineCoding[USB_MAX_CDC_DEVICES];

bool USBHostCDCInit(uint8_t address)
{
    if (address == 0 || address > USB_MAX_CDC_DEVICES)
    {
        return false;
    }
    lineCoding[address - 1].baudRate = USB_CDC_BAUDRATE;
    lineCoding[address - 1].stopBits = USB_CDC_STOP_BITS;
    lineCoding[address - 1].parity = USB_CDC_PARITY;
    lineCoding[address - 1].dataBits = USB_CDC_DATA_BITS;
    return true;
}

bool USBHostCDCSetLineCoding(uint8_t address, const USB_CDC_LINE_CODING *coding)
{
    if (address == 0 || address > USB_MAX_CDC_DEVICES)
    {
        return false;
    }
    lineCoding[address - 1] = *coding;
    return true;
}
