/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdint.h>

/** Initializes the ${moduleNameUpperCase} with the configured references and output code. */
void ${initializers[0]}(void);

/** Writes the output code (${DACCON1register}). */
void ${moduleNameUpperCase}_SetOutput(uint8_t inputData);

/** Reads back the output code. */
uint8_t ${moduleNameUpperCase}_GetOutput(void);

#endif // ${moduleNameUpperCase}_H
