/**
  LIN Slave Application

  Table: signal, type, length, data. Call LIN_handler() from the main while loop.
*/
#include "lin_app.h"
#include "../mcc.h"

<#list data as d>
uint8_t ${d};
</#list>

static lin_cmd_packet_t scheduleTable[] = {
<#list row as r>
    {${r[0]}, ${r[1]}, ${r[2]}, ${r[3]}}<#sep>,</#sep>
</#list>
};

void LIN_Slave_Initialize(void)
{
    LIN_init(sizeof(scheduleTable) / sizeof(lin_cmd_packet_t), scheduleTable, processLIN);
    ${timerFunctions.SetInterruptHandler}(LIN_timerHandler);
    ${timerFunctions.StartTimer}();
}

void processLIN(void)
{
    uint8_t tempRxData[LIN_MAX_DATA_LENGTH];
    uint8_t cmd = LIN_getPacket(tempRxData);

    switch (cmd) {
<#list process as p>
    case ${p}:
        /* ${p} data is in tempRxData (also copied to ${p}_Data) */
        break;
</#list>
    default:
        break;
    }
}
