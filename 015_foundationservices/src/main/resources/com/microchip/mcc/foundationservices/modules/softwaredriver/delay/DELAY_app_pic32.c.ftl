/**
  DELAY Generated Driver File (PIC32: core timer)
*/
#include <xc.h>
#include "${delayInterface.delayHeader}"

static void DELAY_coreTicks(uint32_t ticks)
{
    uint32_t start = _CP0_GET_COUNT();
    while ((uint32_t) (_CP0_GET_COUNT() - start) < ticks)
    {
    }
}

void ${delayInterface.delayMs}(uint16_t milliseconds)
{
    while (milliseconds--)
    {
        DELAY_coreTicks(_XTAL_FREQ / 2000u);
    }
}

void ${delayInterface.delayUs}(uint16_t microseconds)
{
    while (microseconds--)
    {
        DELAY_coreTicks(_XTAL_FREQ / 2000000u);
    }
}
