/** ${tokens.moduleNameUpperCase}: software UART at ${tokens.baudRate} baud. */
#ifndef _SWUART_H
#define _SWUART_H

#include <stdint.h>
#include <stdbool.h>

void ${tokens.moduleNameUpperCase}_Initialize(void);
bool ${tokens.moduleNameUpperCase}_DataReady(void);
uint8_t ${tokens.moduleNameUpperCase}_Read(void);
void ${tokens.moduleNameUpperCase}_Write(uint8_t data);

#endif
