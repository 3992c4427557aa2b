/* LoRaWAN: AESdef.h */
#ifndef AESDEF_H
#define AESDEF_H

#include <stdbool.h>
#include <stdint.h>

#define AES_BLOCK_SIZE 16
#define AES_KEY_SIZE   16

#endif
