/**
  LIN Slave Application Header File

  Signals of the slave's table (name = frame identifier).
*/
#ifndef LIN_APP_H
#define LIN_APP_H

#include "lin_slave.h"

typedef enum {
<#list pid as p>
    ${p}<#sep>,</#sep>
</#list>
} lin_cmd_t;

<#list data as d>
extern uint8_t ${d};
</#list>

void LIN_Slave_Initialize(void);
void processLIN(void);

#endif /* LIN_APP_H */
