/* LoRaWAN: tmr_lora_addons.h */
#ifndef TMR_LORA_ADDONS_H
#define TMR_LORA_ADDONS_H

#include <stdbool.h>
#include <stdint.h>

void TMR_ISR_lora_Init(void);

#endif
