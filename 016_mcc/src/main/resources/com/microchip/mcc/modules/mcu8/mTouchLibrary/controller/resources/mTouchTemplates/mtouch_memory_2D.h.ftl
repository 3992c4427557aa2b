/**
  mTouch 2D memory map for the surface utility: status, positions, then button deviations
*/
#ifndef MTOUCH_MEMORY_2D_H
#define MTOUCH_MEMORY_2D_H

#include <stdint.h>

#define MTOUCH_MEMORY2D_STATUS      0x00u
#define MTOUCH_MEMORY2D_POSITION_H  0x01u
#define MTOUCH_MEMORY2D_POSITION_V  0x03u
#define MTOUCH_MEMORY2D_DEVIATION   0x10u

void MTOUCH_Memory2D_Update(void);
uint8_t MTOUCH_Memory2D_Read(uint8_t address);
void MTOUCH_Memory2D_Write(uint8_t address, uint8_t value);

#endif /* MTOUCH_MEMORY_2D_H */
