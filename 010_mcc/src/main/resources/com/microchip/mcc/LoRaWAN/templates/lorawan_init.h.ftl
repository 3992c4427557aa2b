/* LoRaWAN: lorawan_init.h */
#ifndef LORAWAN_INIT_H
#define LORAWAN_INIT_H

#include <stdbool.h>
#include <stdint.h>

void LORAWAN_PlatformInit(void);

#endif
