<#assign k42 = (NVM_STYLE!"EECON1") == "NVMCON1">
<#assign gie = k42?then("INTCON0bits.GIE", "INTCONbits.GIE")>
/**
  PIC18 bootloader: the host's commands on program flash<#if (EEPROM_SIZE!"0") != "0"> and data EEPROM</#if>
  (${k42?then("NVMCON1 region", "EECON1")} registers). Byte addresses.
*/
#include <xc.h>
#include "bootload.h"

#define BL_FLASH_UNIT 1u

/* Interrupts go on to the application's vectors */
void __interrupt(high_priority) BOOTLOADER_HighPriorityIsr(void)
{
    asm("GOTO " ___mkstr(NEW_INTERRUPT_VECTOR_HIGH));
}

void __interrupt(low_priority) BOOTLOADER_LowPriorityIsr(void)
{
    asm("GOTO " ___mkstr(NEW_INTERRUPT_VECTOR_LOW));
}

static void BL_StartApplication(void)
{
    asm("GOTO " ___mkstr(NEW_RESET_VECTOR));
}

static void BL_SetTablePointer(uint32_t address)
{
    TBLPTRU = (uint8_t)(address >> 16);
    TBLPTRH = (uint8_t)(address >> 8);
    TBLPTRL = (uint8_t)address;
}

/** The unlock sequence, then the write or erase, interrupts off meanwhile. */
static void BL_NvmUnlockAndStart(void)
{
    uint8_t interrupts = ${gie};

    ${gie} = 0;
<#if k42>
    NVMCON2 = 0x55;
    NVMCON2 = 0xAA;
    NVMCON1bits.WR = 1;
    while (NVMCON1bits.WR)
    {
    }
    NVMCON1bits.WREN = 0;
<#else>
    EECON2 = 0x55;
    EECON2 = 0xAA;
    EECON1bits.WR = 1;
    while (EECON1bits.WR)
    {
    }
    EECON1bits.WREN = 0;
</#if>
    ${gie} = interrupts;
}

static uint16_t BL_FlashReadUnit(uint32_t address)
{
    BL_SetTablePointer(address);
    asm("TBLRD*");
    return TABLAT;
}

static bool BL_ApplicationPresent(void)
{
    return BL_FlashReadUnit(NEW_RESET_VECTOR) != 0xFFu;
}

static void BL_FlashEraseBlock(uint32_t address)
{
    BL_SetTablePointer(address);
<#if k42>
    NVMCON1bits.REG = 2;    /* program flash */
    NVMCON1bits.FREE = 1;
    NVMCON1bits.WREN = 1;
<#else>
    EECON1bits.EEPGD = 1;
    EECON1bits.CFGS = 0;
    EECON1bits.FREE = 1;
    EECON1bits.WREN = 1;
</#if>
    BL_NvmUnlockAndStart();
}

static void BL_FlashWriteRow(uint32_t address, const uint8_t *row)
{
    uint8_t i;

    BL_SetTablePointer(address);
    for (i = 0; i < WRITE_FLASH_BLOCKSIZE; i++)
    {
        TABLAT = row[i];
        asm("TBLWT*+");
    }
    /* back into the row the latches belong to */
    BL_SetTablePointer(address);
<#if k42>
    NVMCON1bits.REG = 2;
    NVMCON1bits.FREE = 0;
    NVMCON1bits.WREN = 1;
<#else>
    EECON1bits.EEPGD = 1;
    EECON1bits.CFGS = 0;
    EECON1bits.FREE = 0;
    EECON1bits.WREN = 1;
</#if>
    BL_NvmUnlockAndStart();
}

#if EEPROM_SIZE > 0
static uint8_t BL_EERead(uint16_t address)
{
<#if k42>
    NVMADRH = (uint8_t)(address >> 8);
    NVMADRL = (uint8_t)address;
    NVMCON1bits.REG = 0;    /* data EEPROM */
    NVMCON1bits.RD = 1;
    return NVMDAT;
<#else>
    EEADRH = (uint8_t)(address >> 8);
    EEADR = (uint8_t)address;
    EECON1bits.EEPGD = 0;
    EECON1bits.CFGS = 0;
    EECON1bits.RD = 1;
    return EEDATA;
</#if>
}

static void BL_EEWrite(uint16_t address, uint8_t data)
{
<#if k42>
    NVMADRH = (uint8_t)(address >> 8);
    NVMADRL = (uint8_t)address;
    NVMDAT = data;
    NVMCON1bits.REG = 0;
    NVMCON1bits.WREN = 1;
<#else>
    EEADRH = (uint8_t)(address >> 8);
    EEADR = (uint8_t)address;
    EEDATA = data;
    EECON1bits.EEPGD = 0;
    EECON1bits.CFGS = 0;
    EECON1bits.WREN = 1;
</#if>
    BL_NvmUnlockAndStart();
}
#endif

<#include "bootload_commands.ftl">
