/* USB common types */
#ifndef USB_COMMON_H
#define USB_COMMON_H

#include <stdbool.h>
#include <stdint.h>

typedef enum
{
    EVENT_NONE = 0,
    EVENT_CONFIGURED,
    EVENT_SET_DESCRIPTOR,
    EVENT_EP0_REQUEST,
    EVENT_ATTACH,
    EVENT_TRANSFER_TERMINATED,
    EVENT_SOF,
    EVENT_RESUME,
    EVENT_SUSPEND,
    EVENT_RESET,
    EVENT_BUS_ERROR,
    EVENT_TRANSFER
} USB_EVENT;

#endif
