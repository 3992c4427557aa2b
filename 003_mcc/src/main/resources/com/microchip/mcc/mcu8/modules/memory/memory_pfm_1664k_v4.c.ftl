/**
  ${moduleNameUpperCase} Generated Driver File

  @File Name
    ${moduleNameLowerCase}.c

  @Summary
    Program flash and data EEPROM access for ${selectedDevice}.
*/

#include <xc.h>
#include "${moduleNameLowerCase}.h"

/* NVMCON1 commands */
#define NVM_READ          0
#define NVM_WRITE         3
#define NVM_WRITE_PAGE    5
#define NVM_ERASE_PAGE    6

/* A page write takes its data from the buffer RAM. */
uint8_t bufferRAM[WRITE_FLASH_BLOCKSIZE] __at(${BufferRAMStartAddress});

void ${initializers[0]}(void)
{
    ${NVMControl1Register} = 0x00;
<#if useInterrupt>
    ${interruptFlag} = 0;
    ${InterruptEnableBitName} = 1;
</#if>
}

static void ${moduleNameUpperCase}_SetAddress(uint32_t address)
{
    ${NVMAddressUpperByte} = (uint8_t)((address & 0x00FF0000) >> 16);
    ${NVMAddressHighByte} = (uint8_t)((address & 0x0000FF00) >> 8);
    ${NVMAddressLowByte} = (uint8_t)(address & 0x000000FF);
}

/** Runs command with the unlock sequence, then leaves NVMCON1 on the read command. */
static void ${moduleNameUpperCase}_Unlock(uint8_t command)
{
    bool gie = ${GlobalInterruptEnableBit};
    ${NVMCommand} = command;
    ${GlobalInterruptEnableBit} = 0;
    ${NVMLOCKRegister} = 0x55;
    ${NVMLOCKRegister} = 0xAA;
    ${NVMOperationControlBit} = 1;
    while (${NVMOperationControlBit})
    {
    }
<#if useWatchdog>
    CLRWDT();
</#if>
    ${GlobalInterruptEnableBit} = gie;
    ${NVMCommand} = NVM_READ;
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
    ${moduleNameUpperCase}_SetAddress(flashAddr & ((END_FLASH - 1) ^ (ERASE_FLASH_BLOCKSIZE - 1)));
    ${moduleNameUpperCase}_Unlock(NVM_ERASE_PAGE);
}

int8_t FLASH_WriteBlock(uint32_t writeAddr, uint8_t *flashWrBufPtr)
{
    uint32_t blockStartAddr = writeAddr & ((END_FLASH - 1) ^ (ERASE_FLASH_BLOCKSIZE - 1));
    if (writeAddr != blockStartAddr)
    {
        return -1;
    }
    FLASH_EraseBlock(writeAddr);
    for (uint16_t i = 0; i < WRITE_FLASH_BLOCKSIZE; i++)
    {
        bufferRAM[i] = flashWrBufPtr[i];
    }
    ${moduleNameUpperCase}_SetAddress(writeAddr);
    ${moduleNameUpperCase}_Unlock(NVM_WRITE_PAGE);
    return 0;
}
<#if useDATAEE>

/* The data EEPROM starts at 0x380000. */
void DATAEE_WriteByte(uint16_t bAdd, uint8_t bData)
{
    ${moduleNameUpperCase}_SetAddress(0x380000 + bAdd);
    ${NVMDataRegLowByte} = bData;
    ${moduleNameUpperCase}_Unlock(NVM_WRITE);
}

uint8_t DATAEE_ReadByte(uint16_t bAdd)
{
    ${moduleNameUpperCase}_SetAddress(0x380000 + bAdd);
    ${NVMCommand} = NVM_READ;
    ${NVMOperationControlBit} = 1;
    while (${NVMOperationControlBit})
    {
    }
    return (${NVMDataRegLowByte});
}
</#if>
<#if useInterrupt>

void <#if isVectoredInterruptEnabled!false>__interrupt(irq(${IRQname})<#if IVTBaseAddress??>, base(${IVTBaseAddress})</#if>) </#if>${moduleNameUpperCase}_${interruptFunctionName}(void)
{
    ${interruptFlag} = 0;
}
</#if>
