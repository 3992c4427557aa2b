<#macro reg name><#if .vars[name]?? && .vars[name].hexValue?has_content>    ${name} = ${.vars[name].hexValue};
</#if></#macro>
/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

#define FIFO_BASE_ADDRESS ${fifoBaseAddress}
#define TOTAL_RAM_SPACE ${totalRamSpace}
<#list txFifoIntList + rxFifoIntList as fifo>

static void (*${moduleNameUpperCase}_${fifo.interruptHandler})(void);

void ${moduleNameUpperCase}_${fifo.setInterruptHandler}(void (*handler)(void))
{
    ${moduleNameUpperCase}_${fifo.interruptHandler} = handler;
}
</#list>

void ${moduleNameUpperCase}_Initialize(void)
{
    // Enable the CAN module (ON) and request configuration mode
<@reg "CCONH"/>
    CCONTbits.REQOP = CAN_CONFIGURATION_MODE;
    while (CCONUbits.OPMOD != CAN_CONFIGURATION_MODE);

    // Message memory base address
    CFIFOBAT = 0x00;
    CFIFOBAU = (uint8_t)(FIFO_BASE_ADDRESS >> 16);
    CFIFOBAH = (uint8_t)(FIFO_BASE_ADDRESS >> 8);
    CFIFOBAL = (uint8_t)FIFO_BASE_ADDRESS;

    // Control, clock and delay compensation
<#list ["CCONL", "CCONU", "CTDCT", "CTDCU", "CTDCH", "CTDCL"] as r><@reg r/></#list>

    // Nominal bit rate
<#list ["CNBTCFGT", "CNBTCFGU", "CNBTCFGH", "CNBTCFGL"] as r><@reg r/></#list>

    // Data bit rate
<#list ["CDBTCFGT", "CDBTCFGU", "CDBTCFGH", "CDBTCFGL"] as r><@reg r/></#list>

    // Transmit queue and FIFOs
<#list txFifoList + rxFifoList as fifo>
    // ${fifo.customName} (${fifo.name})
<#list [fifo.CONL, fifo.CONH, fifo.CONU, fifo.CONT] as r><@reg r/></#list>
</#list>

    // Filters
<#list filterList as filter>
    // Filter ${filter.num}
<#list [filter.FLTOBJT, filter.FLTOBJU, filter.FLTOBJH, filter.FLTOBJL, filter.MASKT, filter.MASKU, filter.MASKH, filter.MASKL, filter.FLTCON] as r><@reg r/></#list>
</#list>

    // Interrupts
<#list ["CINTT", "CINTU", "CINTH", "CINTL"] as r><@reg r/></#list>

    ${moduleNameUpperCase}_OperationModeSet(${operatingMode});
}

enum CAN_OP_MODE_STATUS ${moduleNameUpperCase}_OperationModeSet(const enum CAN_OP_MODES requestMode)
{
    CCONTbits.REQOP = requestMode;
    while (CCONUbits.OPMOD != requestMode)
    {
        if (CINTHbits.SERRIF == 1)
        {
            return CAN_OP_MODE_SYS_ERROR_OCCURED;
        }
    }
    return CAN_OP_MODE_REQUEST_SUCCESS;
}

enum CAN_OP_MODES ${moduleNameUpperCase}_OperationModeGet(void)
{
    return (enum CAN_OP_MODES)CCONUbits.OPMOD;
}

void ${moduleNameUpperCase}_${CANI_ISR}(void)
{
    // Clear the error interrupt flags
    CINTH = 0;
<#list txFifoIntList + rxFifoIntList as fifo>
    if (${moduleNameUpperCase}_${fifo.interruptHandler} != NULL)
    {
        ${moduleNameUpperCase}_${fifo.interruptHandler}();
    }
</#list>
}
