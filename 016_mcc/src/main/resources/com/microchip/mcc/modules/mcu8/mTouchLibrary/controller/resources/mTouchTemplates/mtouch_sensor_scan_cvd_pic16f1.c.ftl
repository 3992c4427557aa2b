<#include "model.inc.ftl">
/**
  Software CVD conversion (PIC16F1): charge the hold capacitor to VDD, discharge the sensor,
  connect both, convert; then the same with the polarities swapped. The result is the
  difference, so noise common to both halves cancels.
*/
#include <xc.h>
#include "mtouch_sensor_scan.h"

#define ADC_IDLE_CHANNEL    0x7Du   /* fixed reference, used to charge the hold capacitor */

static uint16_t MTOUCH_Scan_Half(uint8_t adcon0, uint8_t reference)
{
    ${(pic.adc.adcon0_register)!"ADCON0"} = reference;       /* hold capacitor to the reference level */
    __delay_us(${(sensors[0].time.precharge)!"4"});
    ${(pic.adc.adcon0_register)!"ADCON0"} = adcon0;          /* share the charge with the sensor */
    __delay_us(${(sensors[0].time.acquisition)!"2"});
    ${(pic.adc.go_bit_label)!"ADCON0bits.GO"} = 1;
    while (${(pic.adc.go_bit_label)!"ADCON0bits.GO"}) {
    }
    return (uint16_t) ((ADRESH << 8) | ADRESL);
}

uint16_t MTOUCH_Scan_CVD(uint8_t adcon0)
{
    uint16_t high = MTOUCH_Scan_Half(adcon0, ADC_IDLE_CHANNEL | 0x01u);
    uint16_t low = MTOUCH_Scan_Half(adcon0, 0x01u);
    return (uint16_t) (high - low + 1024u) / 2u;
}
