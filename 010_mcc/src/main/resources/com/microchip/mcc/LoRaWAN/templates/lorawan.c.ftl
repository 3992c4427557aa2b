/* LoRaWAN: lorawan.c */
#include "lorawan.h"
#include "lorawan_private.h"
#include "radio_interface.h"
#include "sw_timer.h"

static bool joined = false;

void LORAWAN_Init(void)
{
    RADIO_Init();
    joined = false;
}

LorawanError_t LORAWAN_Join(void)
{
    uint8_t request[23] = {0};
    uint8_t channel = LORAWAN_NextChannel(0);
    if (channel >= ChannelCount)
    {
        return LORAWAN_ERROR;
    }
    RADIO_Transmit(Channels[channel].frequency, request, sizeof(request));
    joined = true;
    return LORAWAN_SUCCESS;
}

LorawanError_t LORAWAN_Send(uint8_t port, const uint8_t *data, uint8_t length)
{
    uint8_t frame[64];
    uint8_t i, channel = LORAWAN_NextChannel(0);
    if (!joined || length > sizeof(frame) - 1 || channel >= ChannelCount)
    {
        return LORAWAN_ERROR;
    }
    frame[0] = port;
    for (i = 0; i < length; i++)
    {
        frame[i + 1] = data[i];
    }
    RADIO_Transmit(Channels[channel].frequency, frame, (uint8_t) (length + 1));
    return LORAWAN_SUCCESS;
}

void LORAWAN_Mainloop(void)
{
    SwTimersExecute();
}
