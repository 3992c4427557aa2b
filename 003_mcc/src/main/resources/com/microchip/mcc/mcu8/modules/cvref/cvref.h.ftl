/**
  ${moduleNameUpperCase} Generated Driver API Header File for ${selectedDevice}
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

void ${moduleNameUpperCase}_Initialize(void);

#endif // ${moduleNameUpperCase}_H
