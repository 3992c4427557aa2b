/* LoRaWAN: lorawan_defs.h */
#ifndef LORAWAN_DEFS_H
#define LORAWAN_DEFS_H

#include <stdbool.h>
#include <stdint.h>

typedef enum { CLASS_A = 0, CLASS_C = 2 } EdClass_t;
typedef enum { ISM_EU868, ISM_EU433, ISM_NA915 } IsmBand_t;
typedef enum { LORAWAN_SUCCESS = 0, LORAWAN_ERROR } LorawanError_t;

typedef struct
{
    uint32_t frequency;
    uint8_t dataRateMin;
    uint8_t dataRateMax;
    uint16_t dutyCycle;     /* in 1/100 % */
    bool enabled;
} ChannelParams_t;

#endif
