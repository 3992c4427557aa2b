/**
  ENCx24J600 SPI access
*/
#ifndef ENCX24J600_SPI_H
#define ENCX24J600_SPI_H

#include <stdint.h>

void ENC_SPI_Open(void);
void ENC_Command(uint8_t op);
void ENC_WritePointer(uint8_t op, uint16_t pointer);
uint16_t ENC_ReadRegister(uint8_t address);
void ENC_WriteRegister(uint8_t address, uint16_t value);
void ENC_SetBits(uint8_t address, uint16_t bits);
void ENC_ClearBits(uint8_t address, uint16_t bits);
void ENC_ReadData(uint8_t op, uint8_t *data, uint16_t length);
void ENC_WriteData(uint8_t op, const uint8_t *data, uint16_t length);

#endif /* ENCX24J600_SPI_H */
