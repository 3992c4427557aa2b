<#assign ee = (NVM_STYLE!"PMCON1") == "EECON1">
<#assign nvm = ee?then("EE", "PM")>
/**
  PIC10/12/16 bootloader: the host's commands on program flash<#if ee> and data EEPROM</#if>
  (${nvm}CON1 registers). Flash addresses and counts in 14-bit words.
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
    ${nvm}CON2 = 0x55;
    ${nvm}CON2 = 0xAA;
    ${nvm}CON1bits.WR = 1;
    NOP();
    NOP();
    INTCONbits.GIE = interrupts;
}

static void BL_SetAddress(uint32_t address)
{
    ${nvm}ADRH = (uint8_t)(address >> 8);
    ${nvm}ADRL = (uint8_t)address;
    ${nvm}CON1bits.CFGS = 0;
<#if ee>
    EECON1bits.EEPGD = 1;   /* program flash */
</#if>
}

static uint16_t BL_FlashReadUnit(uint32_t address)
{
    BL_SetAddress(address);
    ${nvm}CON1bits.RD = 1;
    NOP();
    NOP();
    return (uint16_t)(((uint16_t)${nvm}DATH << 8) | ${nvm}DATL);
}

static bool BL_ApplicationPresent(void)
{
    return BL_FlashReadUnit(NEW_RESET_VECTOR) != 0x3FFFu;
}

static void BL_FlashEraseBlock(uint32_t address)
{
    BL_SetAddress(address);
    ${nvm}CON1bits.FREE = 1;
    ${nvm}CON1bits.WREN = 1;
    BL_NvmUnlockAndStart();
    ${nvm}CON1bits.WREN = 0;
}

static void BL_FlashWriteRow(uint32_t address, const uint8_t *row)
{
    uint8_t i;

    ${nvm}CON1bits.FREE = 0;
    ${nvm}CON1bits.WREN = 1;
    ${nvm}CON1bits.LWLO = 1;    /* load the latches, write with the last word */
    for (i = 0; i < WRITE_FLASH_BLOCKSIZE; i++)
    {
        BL_SetAddress(address + i);
        ${nvm}DATL = row[2u * i];
        ${nvm}DATH = row[2u * i + 1u];
        if (i == (WRITE_FLASH_BLOCKSIZE - 1u))
        {
            ${nvm}CON1bits.LWLO = 0;
        }
        BL_NvmUnlockAndStart();
    }
    ${nvm}CON1bits.WREN = 0;
}

<#if ee>
#if EEPROM_SIZE > 0
static uint8_t BL_EERead(uint16_t address)
{
    EEADRL = (uint8_t)address;
    EECON1bits.EEPGD = 0;   /* data EEPROM */
    EECON1bits.CFGS = 0;
    EECON1bits.RD = 1;
    return EEDATL;
}

static void BL_EEWrite(uint16_t address, uint8_t data)
{
    EEADRL = (uint8_t)address;
    EEDATL = data;
    EECON1bits.EEPGD = 0;
    EECON1bits.CFGS = 0;
    EECON1bits.WREN = 1;
    BL_NvmUnlockAndStart();
    while (EECON1bits.WR)
    {
    }
    EECON1bits.WREN = 0;
}
#endif

</#if>
<#include "bootload_commands.ftl">
