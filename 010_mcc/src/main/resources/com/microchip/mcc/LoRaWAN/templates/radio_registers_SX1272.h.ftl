/* LoRaWAN: radio_registers_SX1272.h */
#ifndef RADIO_REGISTERS_SX1272_H
#define RADIO_REGISTERS_SX1272_H

#include <stdbool.h>
#include <stdint.h>

#define REG_FIFO          0x00
#define REG_OPMODE        0x01
#define REG_FRFMSB        0x06
#define REG_FRFMID        0x07
#define REG_FRFLSB        0x08
#define REG_FIFOADDRPTR   0x0D
#define REG_PAYLOADLENGTH 0x22
#define REG_VERSION       0x42
#define SX1272_VERSION     0x22

#endif
