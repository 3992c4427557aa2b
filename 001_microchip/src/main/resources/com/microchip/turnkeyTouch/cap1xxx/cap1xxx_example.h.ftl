<#assign x14 = x14!false>
<#assign prefix = x14?then("CAP1x14", "CAP1xxx")>
/**
  ${tokens.deviceName} example: polls the touch status
*/
#ifndef ${prefix?upper_case}_EXAMPLE_H
#define ${prefix?upper_case}_EXAMPLE_H

#include <stdint.h>

uint16_t ${prefix}_Example(void);

#endif
