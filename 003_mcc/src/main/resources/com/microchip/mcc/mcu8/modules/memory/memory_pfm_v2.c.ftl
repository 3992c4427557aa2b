/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Program flash<#if ProgramMemorySelectBit?has_content> and data EEPROM</#if> access for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"

void ${initializers[0]}(void)
{
    ${Program_EraseEnableBit} = 0;
<#if useInterrupt>
    ${interruptFlag} = 0;
    ${InterruptEnableBitName} = 1;
</#if>
}

static void ${moduleNameUpperCase}_Unlock(void)
{
    bool gie = ${GlobalInterruptEnableBit};
    ${GlobalInterruptEnableBit} = 0;
    ${NVMControl2Register} = 0x55;
    ${NVMControl2Register} = 0xAA;
    ${WriteControlBit} = 1;
    NOP();
    NOP();
    while (${WriteControlBit})
    {
    }
<#if useWatchdog>
    CLRWDT();
</#if>
    ${GlobalInterruptEnableBit} = gie;
}

static void ${moduleNameUpperCase}_SetFlashAddress(uint16_t flashAddr)
{
    ${NVMAddressHighByte} = (uint8_t)(flashAddr >> 8);
    ${NVMAddressLowByte} = (uint8_t)flashAddr;
    ${ConfigurationSelectBit} = 0;
<#-- Data EEPROM sits beside the flash where EEPGD chooses between them (EECON1, v2); PMCON1 (v7) has neither. -->
<#if ProgramMemorySelectBit?has_content>
    ${ProgramMemorySelectBit} = 1;
</#if>
}

uint16_t FLASH_ReadWord(uint16_t flashAddr)
{
    ${moduleNameUpperCase}_SetFlashAddress(flashAddr);
    ${ReadControlBit} = 1;
    NOP();
    NOP();
    return (uint16_t)((${NVMDataRegHighByte} << 8) | ${NVMDataRegLowByte});
}

void FLASH_EraseBlock(uint16_t flashAddr)
{
    ${moduleNameUpperCase}_SetFlashAddress(flashAddr & ((END_FLASH - 1) ^ (ERASE_FLASH_BLOCKSIZE - 1)));
    ${ProgramFlashEraseEnableBit} = 1;
    ${Program_EraseEnableBit} = 1;
    ${moduleNameUpperCase}_Unlock();
    ${Program_EraseEnableBit} = 0;
}

int8_t FLASH_WriteBlock(uint16_t writeAddr, uint16_t *flashWordArray)
{
    uint16_t blockStartAddr = writeAddr & ((END_FLASH - 1) ^ (ERASE_FLASH_BLOCKSIZE - 1));
    if (writeAddr != blockStartAddr)
    {
        return -1;
    }
    FLASH_EraseBlock(writeAddr);
    ${ProgramFlashEraseEnableBit} = 0;
    ${Program_EraseEnableBit} = 1;
    ${LoadWriteLatchesOnlyBit} = 1;
    for (uint8_t i = 0; i < WRITE_FLASH_BLOCKSIZE; i++)
    {
        ${moduleNameUpperCase}_SetFlashAddress(writeAddr + i);
        ${NVMDataRegLowByte} = (uint8_t)flashWordArray[i];
        ${NVMDataRegHighByte} = (uint8_t)(flashWordArray[i] >> 8);
        if (i == (WRITE_FLASH_BLOCKSIZE - 1))
        {
            // The last word writes the latches to the row.
            ${LoadWriteLatchesOnlyBit} = 0;
        }
        ${moduleNameUpperCase}_Unlock();
    }
    ${Program_EraseEnableBit} = 0;
    return 0;
}
<#if useDATAEE && ProgramMemorySelectBit?has_content>

void DATAEE_WriteByte(uint16_t bAdd, uint8_t bData)
{
    ${NVMAddressLowByte} = (uint8_t)bAdd;
    ${NVMDataRegLowByte} = bData;
    ${ConfigurationSelectBit} = 0;
    ${ProgramMemorySelectBit} = 0;
    ${Program_EraseEnableBit} = 1;
    ${moduleNameUpperCase}_Unlock();
    ${Program_EraseEnableBit} = 0;
}

uint8_t DATAEE_ReadByte(uint16_t bAdd)
{
    ${NVMAddressLowByte} = (uint8_t)bAdd;
    ${ConfigurationSelectBit} = 0;
    ${ProgramMemorySelectBit} = 0;
    ${ReadControlBit} = 1;
    NOP();
    NOP();
    return (${NVMDataRegLowByte});
}
</#if>
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    ${interruptFlag} = 0;
}
</#if>
