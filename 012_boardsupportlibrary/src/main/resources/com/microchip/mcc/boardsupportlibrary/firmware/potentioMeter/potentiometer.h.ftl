/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <xc.h>
#include <stdbool.h>
#include <stdint.h>

/* ${moduleNameUpperCase}: ${minPotValue} to ${maxPotValue} Ohm at ${potentioMeterVoltage} V, read on ADC channel ${adcChannel!""} */
#define ${moduleNameUpperCase}_MAX_OHM  ${maxPotValue}UL
#define ${moduleNameUpperCase}_MIN_OHM  ${minPotValue}UL
#define ${moduleNameUpperCase}_VOLTAGE  ${potentioMeterVoltage}

void ${moduleNameUpperCase}_Initialize(void);
uint16_t ${moduleNameUpperCase}_Read(void);

#endif
