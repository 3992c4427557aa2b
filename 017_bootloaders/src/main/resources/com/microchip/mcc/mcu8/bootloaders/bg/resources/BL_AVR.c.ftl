<#assign avr = true>
<#assign entryPin = (tokens.IO_Pin_Entry == "enabled")?then(tokens.EntryPin!"", "")>
<#assign indicatorPin = (tokens.Bootloader_Running_IO == "enabled")?then(tokens.IndicatorPin!"", "")>
/**
  AVR bootloader: the host's commands on program flash and EEPROM, which sit in the data space
  and are written through NVMCTRL's page buffer. Byte addresses.
*/
#include <avr/io.h>
#include "include/BL_AVR.h"
<#if Read??>
#include "${uartheader}"
</#if>

#ifndef NVMCTRL_CMD_PAGEERASEWRITE_gc
#error "BL_AVR.c writes flash through the NVMCTRL page commands (tinyAVR and megaAVR 0/1-series)"
#endif

#define BL_FLASH_UNIT 1u
#define RESET() _PROTECTED_WRITE(RSTCTRL.SWRR, RSTCTRL_SWRE_bm)

<#if Read??>
uint8_t BL_UART_Read(void)
{
    return ${Read}();
}

void BL_UART_Write(uint8_t data)
{
    ${Write}(data);
}
<#else>
static void BL_UART_Initialize(void)
{
    BL_UART_TX_PORT.DIRSET = BL_UART_TX_PIN_bm;
    USART0.BAUD = (uint16_t)((4UL * F_CPU + BL_UART_BAUD / 2UL) / BL_UART_BAUD);
    USART0.CTRLB = USART_RXEN_bm | USART_TXEN_bm;
}

uint8_t BL_UART_Read(void)
{
    while (!(USART0.STATUS & USART_RXCIF_bm))
    {
    }
    return USART0.RXDATAL;
}

void BL_UART_Write(uint8_t data)
{
    while (!(USART0.STATUS & USART_DREIF_bm))
    {
    }
    USART0.TXDATAL = data;
}
</#if>

/* The application's interrupt vectors are at the start of its section (IVSEL = 0), so only its reset is called */
static void BL_StartApplication(void)
{
    void (*application)(void) = (void (*)(void))(NEW_RESET_VECTOR / 2u);   /* a word address */

    application();
}

/** Runs an NVMCTRL command on the page buffer and waits until flash and EEPROM are done. */
static void BL_NvmCommand(uint8_t command)
{
    _PROTECTED_WRITE_SPM(NVMCTRL.CTRLA, command);
    while (NVMCTRL.STATUS & (NVMCTRL_FBUSY_bm | NVMCTRL_EEBUSY_bm))
    {
    }
}

static uint16_t BL_FlashReadUnit(uint32_t address)
{
    return *(const volatile uint8_t *)(MAPPED_PROGMEM_START + (uint16_t)address);
}

static bool BL_ApplicationPresent(void)
{
    return BL_FlashReadUnit(NEW_RESET_VECTOR) != 0xFFu;
}

static void BL_FlashEraseBlock(uint32_t address)
{
    /* a write into the page buffer selects the page */
    *(volatile uint8_t *)(MAPPED_PROGMEM_START + (uint16_t)address) = 0xFFu;
    BL_NvmCommand(NVMCTRL_CMD_PAGEERASE_gc);
}

static void BL_FlashWriteRow(uint32_t address, const uint8_t *row)
{
    volatile uint8_t *page = (volatile uint8_t *)(MAPPED_PROGMEM_START + (uint16_t)address);
    uint16_t i;

    BL_NvmCommand(NVMCTRL_CMD_PAGEBUFCLR_gc);
    for (i = 0; i < WRITE_FLASH_BLOCKSIZE; i++)
    {
        page[i] = row[i];
    }
#if BL_ERASE_CHIP
    BL_NvmCommand(NVMCTRL_CMD_PAGEWRITE_gc);
#else
    BL_NvmCommand(NVMCTRL_CMD_PAGEERASEWRITE_gc);
#endif
}

#if BL_SUPPORT_EE_READ && (EEPROM_SIZE > 0)
static uint8_t BL_EERead(uint16_t address)
{
    return *(const volatile uint8_t *)(EEPROM_START + address);
}
#endif

#if BL_SUPPORT_EE_WRITE && (EEPROM_SIZE > 0)
static void BL_EEWrite(uint16_t address, uint8_t data)
{
    BL_NvmCommand(NVMCTRL_CMD_PAGEBUFCLR_gc);
    *(volatile uint8_t *)(EEPROM_START + address) = data;
    BL_NvmCommand(NVMCTRL_CMD_PAGEERASEWRITE_gc);
}
#endif

bool BOOTLOADER_Required(void)
{
<#if entryPin?has_content>
    /* Entry pin ${entryPin} held low */
    if (!(PORT${entryPin[1]}.IN & PIN${entryPin[2..]}_bm))
    {
        return true;
    }
</#if>
    return !BL_ApplicationPresent();
}

void BOOTLOADER_Initialize(void)
{
<#if entryPin?has_content>
    PORT${entryPin[1]}.DIRCLR = PIN${entryPin[2..]}_bm;
    PORT${entryPin[1]}.PIN${entryPin[2..]}CTRL = PORT_PULLUPEN_bm;
</#if>
    if (!BOOTLOADER_Required())
    {
        BL_StartApplication();
    }
<#if indicatorPin?has_content>
    /* Indicator pin ${indicatorPin}: high while the bootloader runs */
    PORT${indicatorPin[1]}.DIRSET = PIN${indicatorPin[2..]}_bm;
    PORT${indicatorPin[1]}.OUTSET = PIN${indicatorPin[2..]}_bm;
</#if>
<#if !Read??>
    BL_UART_Initialize();
</#if>
    BOOTLOADER_Run();
}

<#include "bootload_commands.ftl">
