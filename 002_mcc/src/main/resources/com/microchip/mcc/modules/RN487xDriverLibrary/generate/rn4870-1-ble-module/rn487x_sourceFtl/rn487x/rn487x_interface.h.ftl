/* ${headerNote}: RN487x interface for ${selectedDevice} */
#ifndef RN487X_INTERFACE_H
#define RN487X_INTERFACE_H

#include <stdbool.h>
#include <stdint.h>

void RN487X_Write(uint8_t data);
uint8_t RN487X_Read(void);
bool RN487X_DataReady(void);
void RN487X_Delay(uint16_t milliseconds);

#endif
