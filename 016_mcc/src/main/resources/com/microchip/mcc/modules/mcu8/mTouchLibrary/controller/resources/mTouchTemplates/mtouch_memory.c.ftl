<#include "model.inc.ftl">
<#assign hi = mtouch.hostInterfaceComms>
<#-- What each row of the map reads: a C expression of i (the entry) and b (byte of a two-byte entry) -->
<#assign reads = {
    "Touch Reset": "0u",
    "Touch State(bit field)": "(uint8_t) (touchMask() >> (8u * i))",
    "Touch Deviation": "(uint8_t) MTOUCH_Button_Deviation_Get(i)",
    "Touch Threshold": "MTOUCH_Button_Threshold_Get(i)",
    "Touch Deviation Scaling": "0u",
    "Touch Reading(two bytes)": "(uint8_t) (MTOUCH_Button_Reading_Get(i) >> (8u * b))",
    "Touch Baseline(two bytes)": "(uint8_t) (MTOUCH_Button_Baseline_Get(i) >> (8u * b))",
    "Sensor Raw Value(two bytes)": "(uint8_t) (MTOUCH_Sensor_RawSample_Get(i) >> (8u * b))",
    "Slider Status": "(uint8_t) (MTOUCH_Slider_isActive(i) ? 1u : 0u)",
    "Slider Position(two bytes)": "(uint8_t) (MTOUCH_Slider_Position_Get(i) >> (8u * b))",
    "Surface Status": "(uint8_t) (MTOUCH_Surface_Contact() ? 1u : 0u)",
    "Surface H Position 1(two bytes)": "(uint8_t) (MTOUCH_Surface_Position_H() >> (8u * b))",
    "Surface V Position 1(two bytes)": "(uint8_t) (MTOUCH_Surface_Position_V() >> (8u * b))",
    "Surface Gesture ID": "(uint8_t) lastGesture",
    "Custom Field": "customField[i]"
}>
/**
  mTouch host interface memory map
*/
#include "mtouch.h"
#include "mtouch_memory.h"

static uint8_t customField[16];
<#if hasGesture>
static uint8_t lastGesture;
</#if>

<#if buttons?has_content>
static uint32_t touchMask(void)
{
    return (uint32_t) MTOUCH_Button_Mask_Get();
}
</#if>

uint8_t MTOUCH_Memory_Read(uint8_t address)
{
    uint8_t i, b;
<#list hi.items![] as r>
<#assign two = r.name?contains("two bytes")>
<#assign expr = reads[r.name]!"0u">
<#if !buttons?has_content && (expr?contains("Button_") || expr?contains("touchMask"))><#assign expr = "0u"></#if>
<#if !sliders?has_content && expr?contains("Slider_")><#assign expr = "0u"></#if>
<#if !hasSurface && expr?contains("Surface_")><#assign expr = "0u"></#if>
<#if !hasGesture && expr?contains("lastGesture")><#assign expr = "0u"></#if>
<#if expr?contains("Button_")><#assign expr = "(i < MTOUCH_BUTTONS) ? " + expr + " : 0u"></#if>
<#if expr?contains("Slider_")><#assign expr = "(i < MTOUCH_SLIDERS) ? " + expr + " : 0u"></#if>
    if (address >= ${r.address}u && address <= ${r.endAddress}u) {      /* ${r.name} */
        i = (uint8_t) ((address - ${r.address}u)<#if two> / 2u</#if>);
        b = (uint8_t) ((address - ${r.address}u)<#if two> % 2u<#else> * 0u</#if>);
        (void) i;
        (void) b;
        return ${expr};
    }
</#list>
    return 0u;
}

bool MTOUCH_Memory_Write(uint8_t address, uint8_t value)
{
<#list hi.items![] as r>
<#if r.RWStatus?contains("W")>
    if (address >= ${r.address}u && address <= ${r.endAddress}u) {      /* ${r.name} */
<#if r.name == "Touch Reset">
        if (value != 0u) {
            MTOUCH_Sensor_Calibrate_All();
        }
<#elseif r.name == "Touch Threshold" && buttons?has_content>
        if ((uint8_t) (address - ${r.address}u) < MTOUCH_BUTTONS) {
            MTOUCH_Button_Threshold_Set((uint8_t) (address - ${r.address}u), value);
        }
<#elseif r.name == "Custom Field">
        customField[(address - ${r.address}u) & 0x0Fu] = value;
<#else>
        (void) value;
</#if>
        return true;
    }
</#if>
</#list>
    (void) value;
    return false;
}

void MTOUCH_Memory_NotifyHost(void)
{
<#if (hi.hostInterruptMode!"Polling") == "Interrupt" && (hi.hostInterruptPin!"")?has_content && hi.hostInterruptPin != "NONE">
    LAT${hi.hostInterruptPin?substring(1, 2)}bits.LAT${hi.hostInterruptPin?substring(1)} = 0;    /* ${hi.hostInterruptPin}, active low */
    __delay_us(MTOUCH_HOST_INTERRUPT_PULSE);
    LAT${hi.hostInterruptPin?substring(1, 2)}bits.LAT${hi.hostInterruptPin?substring(1)} = 1;
<#else>
    /* polling: the host reads the map when it wants */
</#if>
}
