/* LoRaWAN: interrupt_manager_lora_addons.h */
#ifndef INTERRUPT_MANAGER_LORA_ADDONS_H
#define INTERRUPT_MANAGER_LORA_ADDONS_H

#include <stdbool.h>
#include <stdint.h>

void LORAWAN_InterruptsInit(void);

#endif
