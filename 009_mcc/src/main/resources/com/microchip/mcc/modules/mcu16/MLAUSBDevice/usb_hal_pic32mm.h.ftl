/* USB hardware layer (pic32mm) */
#ifndef USB_HAL_PIC32MM_H
#define USB_HAL_PIC32MM_H

#include <xc.h>

#define USBModuleEnable()        (U1CONbits.USBEN = 1)
#define USBModuleDisable()       (U1CONbits.USBEN = 0)
<#if (usb.VBUS_TRIS)??>
#define USBVbusAsInput()         (${usb.VBUS_TRIS} = 1)
</#if>

#endif
