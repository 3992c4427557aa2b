/**
  ${moduleNameUpperCaseNew} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCaseNew}_H
#define ${moduleNameUpperCaseNew}_H

#include <stdint.h>
#include <stdbool.h>

void ${moduleNameUpperCaseNew}_Initialize(void);
bool ${moduleNameUpperCaseNew}_isBusOff(void);
bool ${moduleNameUpperCaseNew}_isTXErrorPassive(void);
void ${moduleNameUpperCaseNew}_TransmitBuffer0(uint16_t sid, uint8_t dlc);

#endif // ${moduleNameUpperCaseNew}_H
