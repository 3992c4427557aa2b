<#include "model.inc.ftl">
/**
  mTouch surface: each axis is a row of button segments; a contact is a touch whose summed
  deviation reaches MTOUCH_SURFACE_MIN_CONTACT. Positions are filtered (IIR ${(mtouch.surface.iir_filter_conf)!"0"} %).
*/
#include "mtouch_surface.h"
#include "mtouch_button.h"

static uint16_t positionH, positionV;
static bool contact;

void MTOUCH_Surface_Initialize(void)
{
    positionH = 0;
    positionV = 0;
    contact = false;
}

static bool MTOUCH_Surface_Axis(uint8_t first, uint8_t count, uint16_t *position)
{
    int32_t weighted = 0, sum = 0;
    uint32_t newPosition;

    for (uint8_t k = 0; k < count; k++) {
        int16_t deviation = MTOUCH_Button_Deviation_Get((uint8_t) (first + k));
        if (deviation > 0) {
            weighted += (int32_t) deviation * k;
            sum += deviation;
        }
    }
    if (sum < (int32_t) MTOUCH_SURFACE_MIN_CONTACT) {
        return false;
    }
    newPosition = (uint32_t) ((weighted * (int32_t) ((1ul << MTOUCH_SURFACE_RESOLUTION) - 1u)) / (sum * (int32_t) (count - 1u)));
    newPosition = (newPosition * (100u - MTOUCH_SURFACE_IIR_FILTER) + (uint32_t) *position * MTOUCH_SURFACE_IIR_FILTER) / 100u;
    if (newPosition + MTOUCH_SURFACE_HYSTERESIS < *position || newPosition > *position + MTOUCH_SURFACE_HYSTERESIS) {
        *position = (uint16_t) newPosition;
    }
    return true;
}

void MTOUCH_Surface_Service(void)
{
    bool h = MTOUCH_Surface_Axis(MTOUCH_SURFACE_H_START, MTOUCH_SURFACE_H_COUNT, &positionH);
    bool v = MTOUCH_Surface_Axis(MTOUCH_SURFACE_V_START, MTOUCH_SURFACE_V_COUNT, &positionV);
    contact = h && v;
}

bool MTOUCH_Surface_Contact(void)
{
    return contact;
}

uint16_t MTOUCH_Surface_Position_H(void)
{
    return positionH;
}

uint16_t MTOUCH_Surface_Position_V(void)
{
    return positionV;
}
