/* USB host HID class configuration */
#ifndef USB_HOST_HID_CONFIG_H
#define USB_HOST_HID_CONFIG_H

#define USB_MAX_HID_DEVICES     ${tokens.MaxNumHID}
#define HID_MAX_DATA_FIELD_SIZE ${tokens.DataSize}

#endif
