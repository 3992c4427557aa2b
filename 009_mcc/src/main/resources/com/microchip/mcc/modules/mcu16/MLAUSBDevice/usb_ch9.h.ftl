/* USB 2.0 chapter 9 descriptors */
#ifndef USB_CH9_H
#define USB_CH9_H

#include <stdint.h>

#define USB_DESCRIPTOR_DEVICE         0x01
#define USB_DESCRIPTOR_CONFIGURATION  0x02
#define USB_DESCRIPTOR_STRING         0x03
#define USB_DESCRIPTOR_INTERFACE      0x04
#define USB_DESCRIPTOR_ENDPOINT       0x05

typedef struct __attribute__((packed))
{
    uint8_t bLength;
    uint8_t bDescriptorType;
    uint16_t bcdUSB;
    uint8_t bDeviceClass;
    uint8_t bDeviceSubClass;
    uint8_t bDeviceProtocol;
    uint8_t bMaxPacketSize0;
    uint16_t idVendor;
    uint16_t idProduct;
    uint16_t bcdDevice;
    uint8_t iManufacturer;
    uint8_t iProduct;
    uint8_t iSerialNumber;
    uint8_t bNumConfigurations;
} USB_DEVICE_DESCRIPTOR;

#endif
