/* USB hardware layer (pic16f1, buffers in dual-port RAM) */
#ifndef USB_HAL_PIC16F1_H
#define USB_HAL_PIC16F1_H

#include <xc.h>
#include "fixed_address_memory.h"

#define USBModuleEnable()   (UCONbits.USBEN = 1)
#define USBModuleDisable()  (UCONbits.USBEN = 0)

#endif
