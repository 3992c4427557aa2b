/* LoRaWAN: lorawan_eu.c */
#include "lorawan_eu.h"
#include "lorawan_private.h"

<#assign table = (tokens.regionCombo == "Europe 433")?then(dataEU433, dataEU868)>
/* ${tokens.regionCombo} channels: frequency (Hz), data rates, duty cycle (1/100 %), enabled */
ChannelParams_t Channels[] =
{
<#list table as c>
    { ${(c.frequency?number * 1000000)?c}UL, ${c.data_rate_min}, ${c.data_rate_max}, ${(c.duty_cycle?number * 100)?round}, ${c.active?c} }<#sep>,</#sep> /* ${c.channel_no} */
</#list>
};
const uint8_t ChannelCount = ${table?size};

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
