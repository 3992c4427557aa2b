/* LoRaWAN: lorawan_na.c */
#include "lorawan_na.h"
#include "lorawan_private.h"

/* North America 915 channels: frequency (Hz), data rates, no duty cycle, enabled */
ChannelParams_t Channels[] =
{
<#list dataNA915Up as c>
    { ${(c.frequency?number * 1000000)?c}UL, ${c.data_rate_min}, ${c.data_rate_max}, 0, ${c.active?c} }<#sep>,</#sep> /* ${c.channel_no} */
</#list>
};
const uint8_t ChannelCount = ${dataNA915Up?size};

uint8_t LORAWAN_NextChannel(uint8_t dataRate)
{
    static uint8_t last = 0;
    uint8_t i;
    for (i = 1; i <= ChannelCount; i++)
    {
        uint8_t c = (uint8_t) ((last + i) % ChannelCount);
        if (Channels[c].enabled && dataRate >= Channels[c].dataRateMin && dataRate <= Channels[c].dataRateMax)
        {
            last = c;
            return c;
        }
    }
    return ChannelCount;
}
