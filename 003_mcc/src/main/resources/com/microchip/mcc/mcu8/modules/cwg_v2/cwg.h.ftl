/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdint.h>

void ${moduleNameUpperCase}_Initialize(void);
void ${moduleNameUpperCase}_AutoShutdownEventSet(void);
void ${moduleNameUpperCase}_AutoShutdownEventClear(void);
void ${moduleNameUpperCase}_LoadRisingEdgeDeadband(uint8_t dutyValue);
void ${moduleNameUpperCase}_LoadFallingEdgeDeadband(uint8_t dutyValue);

#endif // ${moduleNameUpperCase}_H
