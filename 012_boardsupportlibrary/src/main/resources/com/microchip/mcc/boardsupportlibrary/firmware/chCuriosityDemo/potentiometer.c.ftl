/**
  ${potModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${potModuleNameLowerCase}.h"

void ${potModuleNameUpperCase}_Initialize(void) { }
uint16_t ${potModuleNameUpperCase}_Read(void) { return 0; }
