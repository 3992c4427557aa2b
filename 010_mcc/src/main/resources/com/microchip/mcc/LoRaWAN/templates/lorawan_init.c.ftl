/* LoRaWAN: lorawan_init.c */
#include "lorawan_init.h"
#include "lorawan.h"
#include "tmr_lora_addons.h"
#include "interrupt_manager_lora_addons.h"

void LORAWAN_PlatformInit(void)
{
    TMR_ISR_lora_Init();
    LORAWAN_InterruptsInit();
    LORAWAN_Init();
}
