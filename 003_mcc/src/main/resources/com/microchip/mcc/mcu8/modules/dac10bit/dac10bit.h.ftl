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

/** Writes a 10-bit output code (${dacReferenceHighReg}:${dacReferenceLowReg}). */
void ${moduleNameUpperCase}_SetOutput(uint16_t inputData);

/** Reads back the 10-bit output code. */
uint16_t ${moduleNameUpperCase}_GetOutput(void);

#endif // ${moduleNameUpperCase}_H
