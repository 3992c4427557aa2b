<#-- interrupt_manager.c with the vector table: its base address and each enabled interrupt's priority. -->
/**
  @File Name
    interrupt_manager.c

  @Summary
    Interrupt manager of ${selectedDevice} with the interrupt vector table ${IVTName} (driver version ${driverVersion!""}).
*/

#include "interrupt_manager.h"
#include "mcc.h"

void INTERRUPT_Initialize(void)
{
<#if IPENData??>
    // ${IPENData.comment}
    ${IPENData.name} = ${IPENData.value};
</#if>

    bool state = (unsigned char)GIE;
    GIE = 0;
    IVTLOCK = 0x55;
    IVTLOCK = 0xAA;
    IVTLOCKbits.IVTLOCKED = 0x00; // unlock IVT

    IVTBASEU = ${IVTBASEUval};
    IVTBASEH = ${IVTBASEHval};
    IVTBASEL = ${IVTBASELval};

    IVTLOCK = 0x55;
    IVTLOCK = 0xAA;
    IVTLOCKbits.IVTLOCKED = 0x01; // lock IVT

    GIE = state;

    // Assign peripheral interrupt priority vectors
<#list IVTInterrupts as interrupt>
<#if interrupt.priorityBitName?has_content>
    // ${interrupt.name} - ${interrupt.priority?replace("_", " ")}
    ${interrupt.priorityBitName} = ${(interrupt.priority == "high_priority")?then("1", "0")};
</#if>
</#list>
}

void __interrupt(irq(default),base(${IVTBaseAddress})) Default_ISR()
{
}
