/* USB HID definitions */
#ifndef USB_HID_H
#define USB_HID_H

#define HID_REPORT_INPUT    0x01
#define HID_REPORT_OUTPUT   0x02
#define HID_REPORT_FEATURE  0x03

#endif
