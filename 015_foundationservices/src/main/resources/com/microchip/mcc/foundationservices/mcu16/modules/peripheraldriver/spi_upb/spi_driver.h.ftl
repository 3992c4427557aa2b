/**
  ${moduleNameUpperCase} Generated Driver API Header File (${spiHeader})
*/
#ifndef _${moduleNameUpperCase}_DRIVER_H
#define _${moduleNameUpperCase}_DRIVER_H

#include <stdbool.h>
#include <stddef.h>
#include <stdint.h>
#include "${spiTypesHeader}"

/** Sets the registers for a configuration and enables ${moduleNameUpperCase}; false if it is in use. */
bool ${spiOpen}(${moduleNameLowerCase}_modes spiUniqueConfiguration);
void ${spiClose}(void);
uint8_t ${exchangeByte}(uint8_t b);
void ${exchangeBlock}(void *block, size_t blockSize);
void ${writeBlock}(void *block, size_t blockSize);
void ${readBlock}(void *block, size_t blockSize);
void ${writeByte}(uint8_t byte);
uint8_t ${readByte}(void);
void ${setSpiISR}(void (*handler)(void));
void ${spiISR}(void);

#endif /* _${moduleNameUpperCase}_DRIVER_H */
