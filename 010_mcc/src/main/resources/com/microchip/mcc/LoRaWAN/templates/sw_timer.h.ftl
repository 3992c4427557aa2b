/* LoRaWAN: sw_timer.h */
#ifndef SW_TIMER_H
#define SW_TIMER_H

#include <stdbool.h>
#include <stdint.h>

#define MAX_TIMERS 8
uint8_t SwTimerCreate(void);
void SwTimerSetTimeout(uint8_t id, uint32_t ticks);
void SwTimersInterrupt(void);
void SwTimersExecute(void);

#endif
