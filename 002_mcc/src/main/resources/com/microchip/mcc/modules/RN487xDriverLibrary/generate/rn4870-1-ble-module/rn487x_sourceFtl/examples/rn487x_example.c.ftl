/* ${headerNote}: RN487x example (${comboSelectExample}) */
#include "rn487x_example.h"
#include "../rn487x/rn487x.h"
#include "../rn487x/rn487x_interface.h"

void RN487X_Example_Initialized(void)
{
    RN487X_Delay(200);
    RN487X_EnterDataMode();
}

void RN487X_Example_Run(void)
{
<#if comboSelectExample == "exampleTransparentSerial">
    /* Transparent UART: echo what the BLE link sends back to it */
    if (RN487X_DataReady())
    {
        RN487X_Write(RN487X_Read());
    }
<#else>
    /* Basic data exchange: answer each received byte with a counter */
    static uint8_t counter = 0;
    if (RN487X_DataReady())
    {
        (void) RN487X_Read();
        RN487X_Write((uint8_t) ('0' + (counter++ % 10)));
    }
</#if>
}
