<#macro reg name><#if .vars[name]??>    // ${.vars[name].csvComment}
    ${.vars[name].name} = ${.vars[name].hexValue};
</#if></#macro>
/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}

  Polynomial ${polynomial} (${polyLength} bits), seed ${seed} (${seedMethod}), data ${dataLength} bits,
  expected result of the data sequence {${dataSequence}}: ${calculatedResult}
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list ["CRCCON1", "CRCCON2", "CRCXORT", "CRCXORU", "CRCXORH", "CRCXORL", "CRCOUTT", "CRCOUTU", "CRCOUTH", "CRCOUTL",
        "SCANLADRU", "SCANLADRH", "SCANLADRL", "SCANHADRU", "SCANHADRH", "SCANHADRL", "SCANTRIG", "SCANCON0", "CRCCON0"] as r><@reg r/></#list>
<#if enableCrcInterrupt>

    // Clear the CRC interrupt flag and enable the CRC interrupt
    ${CRCI_FLAG.name} = 0;
    ${CRCI_ENABLE.name} = 1;
</#if>
<#if enableScannerInterrupt>

    // Clear the scanner interrupt flag and enable the scanner interrupt
    ${SCANI_FLAG.name} = 0;
    ${SCANI_ENABLE.name} = 1;
</#if>
}

void ${moduleNameUpperCase}_StartCrc(void)
{
    CRCCON0bits.GO = 1;
}

bool ${moduleNameUpperCase}_WriteData(${dataWidthDataType} data)
{
    if (CRCCON0bits.FULL)
    {
        return false;
    }
    data &= ${dataMask};
    CRCDATAL = (uint8_t)data;
<#if (dataLength?number > 8)>
    CRCDATAH = (uint8_t)(data >> 8);
</#if>
<#if (dataLength?number > 16)>
    CRCDATAU = (uint8_t)(data >> 16);
</#if>
<#if (dataLength?number > 24)>
    CRCDATAT = (uint8_t)(data >> 24);
</#if>
    return true;
}

bool ${moduleNameUpperCase}_IsCrcBusy(void)
{
    return CRCCON0bits.BUSY;
}

${polyDataType} ${moduleNameUpperCase}_GetCalculatedResult(bool reverse, ${polyDataType} xorValue)
{
    uint32_t result = ((uint32_t)CRCOUTT << 24) | ((uint32_t)CRCOUTU << 16) | ((uint32_t)CRCOUTH << 8) | CRCOUTL;
    if (reverse)
    {
        uint32_t reversed = 0;
        for (uint8_t bit = 0; bit < ${polyLength}; bit++)
        {
            reversed = (reversed << 1) | ((result >> bit) & 1);
        }
        result = reversed;
    }
    return (${polyDataType})(result ^ xorValue);
}

void ${moduleNameUpperCase}_StartScanner(void)
{
<#if priorityLockRegister?has_content>
    // The scanner's memory access priority is locked before the scan starts
    ${globalInterruptEnableBit} = 0;
    ${priorityLockRegister} = 0x55;
    ${priorityLockRegister} = 0xAA;
    ${priorityLockRegister}bits.PRLOCKED = 1;
    ${globalInterruptEnableBit} = 1;
</#if>
    SCANCON0bits.SGO = 1;
}

void ${moduleNameUpperCase}_StopScanner(void)
{
    SCANCON0bits.SGO = 0;
}
<#if enableCrcInterrupt>

void ${moduleNameUpperCase}_CrcISR(void)
{
    ${CRCI_FLAG.name} = 0;
}
</#if>
<#if enableScannerInterrupt>

void ${moduleNameUpperCase}_ScannerISR(void)
{
    ${SCANI_FLAG.name} = 0;
}
</#if>
