/* LoRaWAN: lorawan_na.h */
#ifndef LORAWAN_NA_H
#define LORAWAN_NA_H

#include <stdbool.h>
#include <stdint.h>
#include "lorawan_defs.h"

#define NA915_UPSTREAM_CHANNELS 64

#endif
