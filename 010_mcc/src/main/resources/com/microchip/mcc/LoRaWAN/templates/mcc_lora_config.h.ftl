/* LoRaWAN: mcc_lora_config.h */
#ifndef MCC_LORA_CONFIG_H
#define MCC_LORA_CONFIG_H

#include <stdbool.h>
#include <stdint.h>

/* radio ${tokens.radioCombo}, region ${tokens.regionCombo} */
#define RADIO_${tokens.radioCombo}
<#if locale == "Europe">
#define ISM_BAND                    ${(tokens.regionCombo == "Europe 433")?then("ISM_EU433", "ISM_EU868")}
<#else>
#define ISM_BAND                    ISM_NA915
</#if>
#define DEFAULT_CLASS               CLASS_${tokens.classCombo}
#define RECEIVE_DELAY1              ${tokens.receive_delay_1}
#define RECEIVE_DELAY2              ${tokens.receive_delay_2}
#define JOIN_ACCEPT_DELAY1          ${tokens.join_accept_delay_1}
#define JOIN_ACCEPT_DELAY2          ${tokens.join_accept_delay_2}
#define MAX_FCNT_GAP                ${tokens.max_frame_control_gap}
#define ADR_ACK_LIMIT               ${tokens.adr_ack_limit}
#define ADR_ACK_DELAY               ${tokens.adr_ack_delay}
#define ACK_TIMEOUT                 ${tokens.ack_timeout}
#define LORAWAN_TIMER               ${tmrCombo}
#define LORAWAN_SPI                 ${tokens.spiCombo}

#endif
