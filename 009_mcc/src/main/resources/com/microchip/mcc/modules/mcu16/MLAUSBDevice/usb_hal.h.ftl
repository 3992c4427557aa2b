/* USB hardware layer: picks the header of the device family */
#ifndef USB_HAL_H
#define USB_HAL_H

#if defined(__PIC24F__)
#include "usb_hal_pic24f.h"
#elif defined(__PIC24E__)
#include "usb_hal_pic24e.h"
#elif defined(__dsPIC33E__)
#include "usb_hal_dspic33e.h"
#endif

#endif
