/**
  ${rgbledModuleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${rgbledModuleNameLowerCase}.h"
