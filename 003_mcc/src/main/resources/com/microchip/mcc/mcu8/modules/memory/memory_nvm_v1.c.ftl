/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Program flash and data EEPROM access for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"
<#assign region = MemoryRegionControlBit>

void ${initializers[0]}(void)
{
    ${NVMControl1Register} = 0x00;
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

uint8_t FLASH_ReadByte(uint32_t flashAddr)
{
    ${TablePointerUpperByte} = (uint8_t)((flashAddr & 0x00FF0000) >> 16);
    ${TablePointerHighByte} = (uint8_t)((flashAddr & 0x0000FF00) >> 8);
    ${TablePointerLowByte} = (uint8_t)(flashAddr & 0x000000FF);
    asm("TBLRD");
    return (${TableLatchRegister});
}

uint16_t FLASH_ReadWord(uint32_t flashAddr)
{
    return (uint16_t)((FLASH_ReadByte(flashAddr + 1u) << 8) | FLASH_ReadByte(flashAddr));
}

void FLASH_EraseBlock(uint32_t flashAddr)
{
    uint32_t blockStartAddr = flashAddr & ((END_FLASH - 1) ^ (ERASE_FLASH_BLOCKSIZE - 1));
    ${TablePointerUpperByte} = (uint8_t)((blockStartAddr & 0x00FF0000) >> 16);
    ${TablePointerHighByte} = (uint8_t)((blockStartAddr & 0x0000FF00) >> 8);
    ${TablePointerLowByte} = (uint8_t)(blockStartAddr & 0x000000FF);
    ${region} = 2;
    ${Program_EraseEnableBit} = 1;
    ${ProgramFlashEraseEnableBit} = 1;
    ${moduleNameUpperCase}_Unlock();
    ${Program_EraseEnableBit} = 0;
}

int8_t FLASH_WriteBlock(uint32_t writeAddr, uint8_t *flashWrBufPtr)
{
    uint32_t blockStartAddr = writeAddr & ((END_FLASH - 1) ^ (ERASE_FLASH_BLOCKSIZE - 1));
    if (writeAddr != blockStartAddr)
    {
        return -1;
    }
    FLASH_EraseBlock(writeAddr);
    ${TablePointerUpperByte} = (uint8_t)((writeAddr & 0x00FF0000) >> 16);
    ${TablePointerHighByte} = (uint8_t)((writeAddr & 0x0000FF00) >> 8);
    ${TablePointerLowByte} = (uint8_t)(writeAddr & 0x000000FF);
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
    ${region} = 2;
    ${Program_EraseEnableBit} = 1;
    ${moduleNameUpperCase}_Unlock();
    ${Program_EraseEnableBit} = 0;
    return 0;
}
<#if useDATAEE>

void DATAEE_WriteByte(uint16_t bAdd, uint8_t bData)
{
    ${NVMAddressHighByte} = (uint8_t)((bAdd >> 8) & 0x03);
    ${NVMAddressLowByte} = (uint8_t)(bAdd & 0xFF);
    ${NVMDataRegByte} = bData;
    ${region} = 0;
    ${Program_EraseEnableBit} = 1;
    ${moduleNameUpperCase}_Unlock();
    ${Program_EraseEnableBit} = 0;
}

uint8_t DATAEE_ReadByte(uint16_t bAdd)
{
    ${NVMAddressHighByte} = (uint8_t)((bAdd >> 8) & 0x03);
    ${NVMAddressLowByte} = (uint8_t)(bAdd & 0xFF);
    ${region} = 0;
    ${ReadControlBit} = 1;
    NOP();
    NOP();
    return (${NVMDataRegByte});
}
</#if>
<#if useInterrupt>

void <#if isVectoredInterruptEnabled!false>__interrupt(irq(${IRQname})<#if IVTBaseAddress??>, base(${IVTBaseAddress})</#if>) </#if>${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    ${interruptFlag} = 0;
}
</#if>
