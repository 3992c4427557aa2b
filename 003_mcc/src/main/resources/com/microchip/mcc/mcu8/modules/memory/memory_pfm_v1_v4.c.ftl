/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Program flash<#if ProgramMemoryDataByte??> and data EEPROM</#if> access for ${selectedDevice}.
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
    while (${WriteControlBit})
    {
    }
<#if useWatchdog>
    CLRWDT();
</#if>
    ${GlobalInterruptEnableBit} = gie;
}

static void ${moduleNameUpperCase}_SetTablePointer(uint32_t flashAddr)
{
    ${TablePointerUpperByte} = (uint8_t)((flashAddr & 0x00FF0000) >> 16);
    ${TablePointerHighByte} = (uint8_t)((flashAddr & 0x0000FF00) >> 8);
    ${TablePointerLowByte} = (uint8_t)(flashAddr & 0x000000FF);
<#if ProgramMemorySelectBit?has_content>
    ${ProgramMemorySelectBit} = 1;
    ${ConfigurationSelectBit} = 0;
</#if>
}

uint8_t FLASH_ReadByte(uint32_t flashAddr)
{
    ${moduleNameUpperCase}_SetTablePointer(flashAddr);
    asm("TBLRD");
    return (${TableLatchRegister});
}

uint16_t FLASH_ReadWord(uint32_t flashAddr)
{
    return (uint16_t)((FLASH_ReadByte(flashAddr + 1u) << 8) | FLASH_ReadByte(flashAddr));
}

void FLASH_EraseBlock(uint32_t flashAddr)
{
    ${moduleNameUpperCase}_SetTablePointer(flashAddr & ((END_FLASH - 1) ^ (ERASE_FLASH_BLOCKSIZE - 1)));
    ${Program_EraseEnableBit} = 1;
    ${ProgramFlashEraseEnableBit} = 1;
    ${moduleNameUpperCase}_Unlock();
    ${Program_EraseEnableBit} = 0;
}

int8_t FLASH_WriteBlock(uint32_t writeAddr, uint8_t *flashWrBufPtr)
{
    uint32_t blockStartAddr = writeAddr & ((END_FLASH - 1) ^ (WRITE_FLASH_BLOCKSIZE - 1));
    if (writeAddr != blockStartAddr)
    {
        return -1;
    }
    if ((writeAddr & (ERASE_FLASH_BLOCKSIZE - 1)) == 0)
    {
        FLASH_EraseBlock(writeAddr);
    }
    ${moduleNameUpperCase}_SetTablePointer(writeAddr);
    for (uint8_t i = 0; i < WRITE_FLASH_BLOCKSIZE; i++)
    {
        ${TableLatchRegister} = flashWrBufPtr[i];
        if (i == (WRITE_FLASH_BLOCKSIZE - 1))
        {
            asm("TBLWT");
        }
        else
        {
            asm("TBLWTPOSTINC");
        }
    }
    ${ProgramFlashEraseEnableBit} = 0;
<#if WordProgramBit?has_content>
    ${WordProgramBit} = 0;
</#if>
    ${Program_EraseEnableBit} = 1;
    ${moduleNameUpperCase}_Unlock();
    ${Program_EraseEnableBit} = 0;
    return 0;
}
<#if useDATAEE && ProgramMemoryDataByte??>

void DATAEE_WriteByte(uint16_t bAdd, uint8_t bData)
{
<#if ProgramMemoryAddressHighByte??>
    ${ProgramMemoryAddressHighByte} = (uint8_t)((bAdd >> 8) & 0x03);
</#if>
    ${ProgramMemoryAddressLowByte} = (uint8_t)(bAdd & 0xFF);
    ${ProgramMemoryDataByte} = bData;
    ${ProgramMemorySelectBit} = 0;
    ${ConfigurationSelectBit} = 0;
    ${Program_EraseEnableBit} = 1;
    ${moduleNameUpperCase}_Unlock();
    ${Program_EraseEnableBit} = 0;
}

uint8_t DATAEE_ReadByte(uint16_t bAdd)
{
<#if ProgramMemoryAddressHighByte??>
    ${ProgramMemoryAddressHighByte} = (uint8_t)((bAdd >> 8) & 0x03);
</#if>
    ${ProgramMemoryAddressLowByte} = (uint8_t)(bAdd & 0xFF);
    ${ProgramMemorySelectBit} = 0;
    ${ConfigurationSelectBit} = 0;
    ${ReadControlBit} = 1;
    NOP();
    NOP();
    return (${ProgramMemoryDataByte});
}
</#if>
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    ${interruptFlag} = 0;
}
</#if>
