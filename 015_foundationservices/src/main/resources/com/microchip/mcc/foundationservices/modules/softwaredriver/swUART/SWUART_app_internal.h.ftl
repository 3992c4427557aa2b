/** ${tokens.moduleNameUpperCase} internals: bit timing on ${timerHeader!"a timer"} (period ${TimerPeriod!""}, prescaler ${TimerPrescaler!""}). */
#ifndef _SWUART_INTERNAL_H
#define _SWUART_INTERNAL_H

#include <stdint.h>

#define SWUART_BAUD ${tokens.baudRate}
#define SWUART_TX_BUFFER_SIZE ${tokens.txBufferSize}
#define SWUART_RX_BUFFER_SIZE ${tokens.rxBufferSize}

typedef struct
{
    unsigned SW_TRMT : 1;
    unsigned SW_SENDB : 1;
    unsigned SW_FERR : 1;
} swuart_flags_t;

extern volatile swuart_flags_t serialFlag;

#endif
