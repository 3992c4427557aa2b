/* LoRaWAN: lorawan.h */
#ifndef LORAWAN_H
#define LORAWAN_H

#include <stdbool.h>
#include <stdint.h>
#include "lorawan_defs.h"
#include "mcc_lora_config.h"

void LORAWAN_Init(void);
LorawanError_t LORAWAN_Join(void);
LorawanError_t LORAWAN_Send(uint8_t port, const uint8_t *data, uint8_t length);
void LORAWAN_Mainloop(void);

#endif
