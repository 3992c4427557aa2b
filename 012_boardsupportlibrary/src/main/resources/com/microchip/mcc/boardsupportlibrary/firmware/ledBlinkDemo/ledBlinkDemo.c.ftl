/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#define FCY ${fcyClock}
#include <libpic30.h>
#include "${moduleNameLowerCase}.h"
#include "${ledModuleFile}.h"

void ${moduleNameLowerCase}_Tasks(void)
{
    ${ledModule}_Toggle();
    __delay_ms(${delayValue});
}
