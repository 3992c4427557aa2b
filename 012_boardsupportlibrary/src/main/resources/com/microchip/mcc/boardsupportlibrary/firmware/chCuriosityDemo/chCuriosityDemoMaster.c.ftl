/**
  ${moduleNameUpperCase}: ${libraryName!""} driver for ${selectedDevice}
*/

#include "${moduleNameLowerCase}.h"
#include "timer_1ms.h"
#include "debounce.h"
#include "${switch1LedHeader}.h"
#include "${switch2LedHeader}.h"
#include "${switch1header}.h"
#include "${switch2header}.h"
#include "${switch3header}.h"
#include "${rgbledHeader}.h"
#include "${(potModuleHeader!"")?has_content?then(potModuleHeader, potModuleNameLowerCase)}.h"

/* Slave core image: ${((isSlaveCoreLoaded!"") == "enabled")?then("loaded", "none loaded")} */
static uint8_t s1_count, s2_count, s3_count;
static uint8_t ${moduleNameLowerCase}_color = 0;
/* The latest potentiometer reading, which the slave core sends out on the serial port. */
volatile uint16_t ${moduleNameLowerCase}_pot = 0;

void ${moduleNameUpperCase}_Initialize(void)
{
    TIMER_1MS_Initialize();
}

void ${moduleNameUpperCase}_Tasks(void)
{
    if (DEBOUNCE_Check(${switch1API}(), &s1_count)) { ${switch1LedOn}; } else { ${switch1LedOff}; }
    if (DEBOUNCE_Check(${switch2API}(), &s2_count)) { ${switch2LedOn}; } else { ${switch2LedOff}; }
    if (DEBOUNCE_Check(${switch3API}(), &s3_count) && s3_count == DEBOUNCE_COUNT) {
        ${moduleNameLowerCase}_color = (uint8_t)((${moduleNameLowerCase}_color + 1u) & 7u);
        ${rgbColorSet}(${moduleNameLowerCase}_color & 1u, ${moduleNameLowerCase}_color & 2u, ${moduleNameLowerCase}_color & 4u);
    }
    ${moduleNameLowerCase}_pot = ${(potmoduleLoadedName!"")?has_content?then(potmoduleLoadedName, potModuleNameUpperCase)}_Read();
}
