/* LoRaWAN: AES.h */
#ifndef AES_H
#define AES_H

#include <stdbool.h>
#include <stdint.h>
#include "AESdef.h"

void AESEncode(uint8_t *block, const uint8_t *key);

#endif
