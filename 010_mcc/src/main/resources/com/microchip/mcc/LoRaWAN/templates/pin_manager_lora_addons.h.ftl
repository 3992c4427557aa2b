/* LoRaWAN: pin_manager_lora_addons.h */
#ifndef PIN_MANAGER_LORA_ADDONS_H
#define PIN_MANAGER_LORA_ADDONS_H

#include <stdbool.h>
#include <stdint.h>

<#list 0..5 as i>
<#if tokens["DIO" + i] != "disabled">
#define DIO${i}_PIN ${tokens["DIO" + i]}
</#if>
</#list>

#endif
