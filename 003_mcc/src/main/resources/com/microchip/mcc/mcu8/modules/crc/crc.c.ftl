/**
  ${moduleNameUpperCase} Generated Driver File for ${selectedDevice}

  Polynomial ${PolynomialValueSetting} (${PolynomialLengthSetting} + 1 bits), data ${DataLengthSetting} + 1 bits,
  seed ${SeedValueSetting} (<#if isSeedDirect>direct<#else>indirect</#if>), data shift ${DataShiftDirectionSetting}.
*/

#include <xc.h>
#include <stdint.h>
#include <stdbool.h>
#include "${moduleNameLowerCase}.h"

void ${moduleNameUpperCase}_Initialize(void)
{
<#list initRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if usingCRCInterrupt>

    // Clear and enable the CRC interrupt
    ${CRCInterruptFlag} = 0;
    ${CRCInterruptEnableBit} = 1;
</#if>
<#if usingSCANInterrupt>

    // Clear and enable the scanner interrupt
    ${SCANInterruptFlag} = 0;
    ${SCANInterruptEnableBit} = 1;
</#if>
}

void ${moduleNameUpperCase}_Start(void)
{
    ${CRCStartBit} = 1;
}

void ${moduleNameUpperCase}_WriteData(uint16_t data)
{
<#if isDataWidthGT8>
    ${DataHighByte} = (uint8_t)(data >> 8);
</#if>
    ${DataLowByte} = (uint8_t)data;
}

uint16_t ${moduleNameUpperCase}_CalculatedResultGet(void)
{
    return ((uint16_t)${ResultHighByte} << 8) | ${ResultLowByte};
}

void ${moduleNameUpperCase}_SCAN_SetAddressLimit(uint32_t startAddr, uint32_t endAddr)
{
<#if isAddress32Bit>
    ${SCANLowAddrUpperByte} = (uint8_t)(startAddr >> 16);
</#if>
    ${SCANLowAddrHighByte} = (uint8_t)(startAddr >> 8);
    ${SCANLowAddrLowByte} = (uint8_t)startAddr;
<#if isAddress32Bit>
    ${SCANHighAddrUpperByte} = (uint8_t)(endAddr >> 16);
</#if>
    ${SCANHighAddrHighByte} = (uint8_t)(endAddr >> 8);
    ${SCANHighAddrLowByte} = (uint8_t)endAddr;
}

void ${moduleNameUpperCase}_SCAN_StartScanner(void)
{
    ${SCANStartBit} = 1;
}
<#if usingCRCInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionNameCRC}(void)
{
    ${CRCInterruptFlag} = 0;
}
</#if>
<#if usingSCANInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionNameSCAN}(void)
{
    ${SCANInterruptFlag} = 0;
}
</#if>
