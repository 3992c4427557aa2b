/* LoRaWAN: tmr_lora_addons.c */
#include "tmr_lora_addons.h"
#include "sw_timer.h"
#include "../tmr1.h"

void TMR_ISR_lora_Init(void)
{
    ${tmrCombo}_SetInterruptHandler(SwTimersInterrupt);
}
