/* USB host HID report parser */
#ifndef USB_HOST_HID_PARSER_H
#define USB_HOST_HID_PARSER_H

#include <stdbool.h>
#include <stdint.h>

bool USBHostHID_ParseReportDescriptor(const uint8_t *descriptor, uint16_t length);

#endif
