<#include "model.inc.ftl">
/**
  mTouch 2D memory map
*/
#include "mtouch.h"
#include "mtouch_memory_2D.h"

static uint8_t memory[MTOUCH_MEMORY2D_DEVIATION + ${buttons?size}u];

void MTOUCH_Memory2D_Update(void)
{
<#if hasSurface>
    memory[MTOUCH_MEMORY2D_STATUS] = MTOUCH_Surface_Contact() ? 1u : 0u;
    memory[MTOUCH_MEMORY2D_POSITION_H] = (uint8_t) MTOUCH_Surface_Position_H();
    memory[MTOUCH_MEMORY2D_POSITION_H + 1u] = (uint8_t) (MTOUCH_Surface_Position_H() >> 8);
    memory[MTOUCH_MEMORY2D_POSITION_V] = (uint8_t) MTOUCH_Surface_Position_V();
    memory[MTOUCH_MEMORY2D_POSITION_V + 1u] = (uint8_t) (MTOUCH_Surface_Position_V() >> 8);
</#if>
<#if buttons?has_content>
    for (uint8_t i = 0; i < MTOUCH_BUTTONS; i++) {
        memory[MTOUCH_MEMORY2D_DEVIATION + i] = (uint8_t) MTOUCH_Button_Deviation_Get(i);
    }
</#if>
}

uint8_t MTOUCH_Memory2D_Read(uint8_t address)
{
    return (address < sizeof(memory)) ? memory[address] : 0u;
}

void MTOUCH_Memory2D_Write(uint8_t address, uint8_t value)
{
<#if buttons?has_content>
    if (address >= MTOUCH_MEMORY2D_DEVIATION && address < sizeof(memory)) {
        MTOUCH_Button_Threshold_Set((uint8_t) (address - MTOUCH_MEMORY2D_DEVIATION), value);
    }
<#else>
    (void) address;
    (void) value;
</#if>
}
