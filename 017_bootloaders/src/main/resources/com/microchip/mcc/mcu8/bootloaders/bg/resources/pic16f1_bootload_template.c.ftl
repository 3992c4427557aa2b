/**
  PIC10/12/16 bootloader: the host's commands on program flash (PMCON1 registers). Flash
  addresses and counts in 14-bit words.
*/
#include <xc.h>
#include "bootload.h"

#define BL_FLASH_UNIT 2u

/* Interrupts go on to the application's vector */
void __interrupt() BOOTLOADER_Isr(void)
{
    asm("PAGESEL " ___mkstr(NEW_INTERRUPT_VECTOR));
    asm("GOTO " ___mkstr(NEW_INTERRUPT_VECTOR));
}

static void BL_StartApplication(void)
{
    asm("PAGESEL " ___mkstr(NEW_RESET_VECTOR));
    asm("GOTO " ___mkstr(NEW_RESET_VECTOR));
}

/** The unlock sequence, then the write or erase, interrupts off meanwhile. */
static void BL_NvmUnlockAndStart(void)
{
    uint8_t interrupts = INTCONbits.GIE;

    INTCONbits.GIE = 0;
    PMCON2 = 0x55;
    PMCON2 = 0xAA;
    PMCON1bits.WR = 1;
    NOP();
    NOP();
    INTCONbits.GIE = interrupts;
}

static void BL_SetAddress(uint32_t address)
{
    PMADRH = (uint8_t)(address >> 8);
    PMADRL = (uint8_t)address;
    PMCON1bits.CFGS = 0;
}

static uint16_t BL_FlashReadUnit(uint32_t address)
{
    BL_SetAddress(address);
    PMCON1bits.RD = 1;
    NOP();
    NOP();
    return (uint16_t)(((uint16_t)PMDATH << 8) | PMDATL);
}

static bool BL_ApplicationPresent(void)
{
    return BL_FlashReadUnit(NEW_RESET_VECTOR) != 0x3FFFu;
}

static void BL_FlashEraseBlock(uint32_t address)
{
    BL_SetAddress(address);
    PMCON1bits.FREE = 1;
    PMCON1bits.WREN = 1;
    BL_NvmUnlockAndStart();
    PMCON1bits.WREN = 0;
}

static void BL_FlashWriteRow(uint32_t address, const uint8_t *row)
{
    uint8_t i;

    PMCON1bits.FREE = 0;
    PMCON1bits.WREN = 1;
    PMCON1bits.LWLO = 1;    /* load the latches, write with the last word */
    for (i = 0; i < WRITE_FLASH_BLOCKSIZE; i++)
    {
        BL_SetAddress(address + i);
        PMDATL = row[2u * i];
        PMDATH = row[2u * i + 1u];
        if (i == (WRITE_FLASH_BLOCKSIZE - 1u))
        {
            PMCON1bits.LWLO = 0;
        }
        BL_NvmUnlockAndStart();
    }
    PMCON1bits.WREN = 0;
}

<#include "bootload_commands.ftl">
