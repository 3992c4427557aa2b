/**
  ${lcdModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${lcdModuleNameLowerCase}.h"

void ${lcdModuleNameUpperCase}_Initialize(void) { }
void ${lcdModuleNameUpperCase}_Clear(void) { }
void ${lcdModuleNameUpperCase}_PutString(const char *s) { (void)s; }
