/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "debounce.h"

bool DEBOUNCE_Check(bool raw, uint8_t *count)
{
    if (!raw) {
        *count = 0;
        return false;
    }
    if (*count < DEBOUNCE_COUNT) {
        (*count)++;
    }
    return *count >= DEBOUNCE_COUNT;
}
