/* LoRaWAN: lorawan_eu.h */
#ifndef LORAWAN_EU_H
#define LORAWAN_EU_H

#include <stdbool.h>
#include <stdint.h>
#include "lorawan_defs.h"

#define EU_DUTY_CYCLE_UNIT 100

#endif
