/**
  LIN Master Application Header File

  Signals of the schedule table (name = frame identifier).
*/
#ifndef LIN_APP_H
#define LIN_APP_H

#include "lin_master.h"

typedef enum {
<#list pid as p>
    ${p}<#sep>,</#sep>
</#list>
} lin_cmd_t;

<#list data as d>
extern uint8_t ${d};
</#list>

void LIN_Master_Initialize(void);
void processLIN(void);

#endif /* LIN_APP_H */
