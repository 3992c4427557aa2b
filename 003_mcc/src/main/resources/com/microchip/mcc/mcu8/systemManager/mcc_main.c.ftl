<#-- main.c: the application's start, calling SYSTEM_Initialize. -->
/**
  @File Name
    main.c

  @Summary
    Main application of the ${selectedDevice} project.
*/

#include "mcc_generated_files/mcc.h"

void main(void)
{
    // Initialize the device
    SYSTEM_Initialize();
<#if useInterruptManager>

    // Enable the Global Interrupts
<#if priorityEnabled>
    //INTERRUPT_GlobalInterruptHighEnable();
    //INTERRUPT_GlobalInterruptLowEnable();
<#else>
    //INTERRUPT_GlobalInterruptEnable();
<#if !ifPIC18>
    //INTERRUPT_PeripheralInterruptEnable();
</#if>
</#if>
</#if>

    while (1)
    {
        // Add your application code
    }
}
