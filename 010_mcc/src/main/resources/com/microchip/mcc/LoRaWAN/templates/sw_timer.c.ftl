/* LoRaWAN: sw_timer.c */
#include "sw_timer.h"

static volatile uint32_t ticksLeft[MAX_TIMERS];
static uint8_t count = 0;

uint8_t SwTimerCreate(void)
{
    return count < MAX_TIMERS ? count++ : MAX_TIMERS;
}

void SwTimerSetTimeout(uint8_t id, uint32_t ticks)
{
    if (id < MAX_TIMERS)
    {
        ticksLeft[id] = ticks;
    }
}

/* called from the ${tmrCombo} interrupt */
void SwTimersInterrupt(void)
{
    uint8_t i;
    for (i = 0; i < count; i++)
    {
        if (ticksLeft[i] > 0) { ticksLeft[i]--; }
    }
}

void SwTimersExecute(void)
{
}
