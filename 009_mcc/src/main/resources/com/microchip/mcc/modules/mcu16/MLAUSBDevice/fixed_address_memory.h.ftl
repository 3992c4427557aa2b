/* USB buffers in the dual-port RAM */
#ifndef FIXED_ADDRESS_MEMORY_H
#define FIXED_ADDRESS_MEMORY_H

#define IN_DATA_BUFFER_ADDRESS_TAG       __at(0x${usb.USB_IN_BUFFER})
#define OUT_DATA_BUFFER_ADDRESS_TAG      __at(0x${usb.USB_OUT_BUFFER})
#define CONTROL_BUFFER_ADDRESS_TAG       __at(0x${usb.USB_CONTROL_BUFFER})
#define DRIVER_DATA_ADDRESS_TAG          __at(0x${usb.USB_DRIVER_ADDRESS})

#endif
