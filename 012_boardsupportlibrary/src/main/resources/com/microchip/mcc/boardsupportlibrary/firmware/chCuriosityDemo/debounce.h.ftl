/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#ifndef DEBOUNCE_H
#define DEBOUNCE_H

#include <stdbool.h>
#include <stdint.h>

/* True once the raw input has read pressed for DEBOUNCE_COUNT calls in a row. */
#define DEBOUNCE_COUNT 20u
bool DEBOUNCE_Check(bool raw, uint8_t *count);

#endif
