<#include "can_common.ftl">
/**
  ${moduleNameUpperCaseNew} Generated Driver File for ${selectedDevice} (functional mode 2)

  CAN clock ${canClockFrequency} Hz (system clock ${systemFrequrncy} Hz), baud rate ${baudRate},
  ${timeQuanta} time quanta per bit, sample point ${samplePointsPercentage}.
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCaseNew}.h"

void ${moduleNameUpperCaseNew}_Initialize(void)
{
    // Configuration mode
    ${canConfigurationRegister} = 0x80;
    while (0x80 != (${canStatusRegister} & 0xE0));

    // Functional mode 2
    ${eCanControlRegister} = ${ecanconRegVal};

    // Masks and filters
<@regs initReceiveMasksRegisters/>
<@regs initReceiveFiltersMode0Registers/>
<@regs initReceiveFiltersMode1Registers/>

    // Filter enables, mask selects, filter buffer pointers and programmable buffers
<@regs initRxFilterCtlRegister/>
<@regs initMaskSlectRegister/>
<@regs initRxFilterBuffCtlRegister/>
<@regs initBnBufRegister/>

    // Bit timing
<@regs initCanTimingsRegisters/>
<@regs initCioconRegister/>
<#list newInterruptArray as component>
<#list component.interrupts as intr>
<#if intr.shouldInitialize>

    // ${intr.description}
    ${intr.flagName} = 0;
    ${intr.enableName} = 1;
</#if>
</#list>
</#list>

    // Normal mode
    ${canConfigurationRegister} = 0x00;
    while (0x00 != (${canStatusRegister} & 0xE0));
}

bool ${moduleNameUpperCaseNew}_isBusOff(void)
{
    return ${txBusOffbit};
}

bool ${moduleNameUpperCaseNew}_isTXErrorPassive(void)
{
    return ${txBusErrorPassiveBit};
}

void ${moduleNameUpperCaseNew}_TransmitBuffer0(uint16_t sid, uint8_t dlc)
{
    ${txBuff0StdIdRegisterHigh} = (uint8_t)(sid >> 3);
    ${txBuff0StdIdRegisterLow} = (uint8_t)(sid << 5);
    ${txBuff0DataLengthRegister} = dlc & 0x0F;
    TXB0CONbits.TXREQ = 1;
}
