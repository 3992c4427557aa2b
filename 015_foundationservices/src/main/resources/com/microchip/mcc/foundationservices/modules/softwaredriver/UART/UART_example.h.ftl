/** UART example (basic transmit, receive or printf, as chosen in the driver). */
#ifndef _UART_EXAMPLE_H
#define _UART_EXAMPLE_H
void uart_example(void);
#endif
