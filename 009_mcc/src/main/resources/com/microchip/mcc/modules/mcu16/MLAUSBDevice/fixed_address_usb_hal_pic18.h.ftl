/* USB hardware layer (pic18, buffers in dual-port RAM) */
#ifndef USB_HAL_PIC18_H
#define USB_HAL_PIC18_H

#include <xc.h>
#include "fixed_address_memory.h"

#define USBModuleEnable()   (UCONbits.USBEN = 1)
#define USBModuleDisable()  (UCONbits.USBEN = 0)

#endif
