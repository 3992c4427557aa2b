/**
  Bootloader: serial (${tokens.TransportMethod}) bootloader in the boot section of an AVR whose flash
  is split by the BOOTEND and APPEND fuses; the application starts where the boot section ends.

  Fuses to program with the bootloader: BOOTEND = BL_FUSE_BOOTEND (256-byte blocks),
  APPEND = BL_FUSE_APPEND (0: the application code section runs to the end of flash).

  Frame from the host: command, address (3 bytes, low first), count (2 bytes, low first), then
  count data bytes for the writing commands. Answer: a status byte, then the bytes read.
  Addresses (from the start of flash or EEPROM) and counts are in bytes.
*/
#ifndef BL_AVR_H
#define BL_AVR_H

#include <stdbool.h>
#include <stdint.h>

#define BL_VERSION_MAJOR 1u
#define BL_VERSION_MINOR 0u

#define NEW_RESET_VECTOR ${tokens.NewResetVector}
#define BL_FUSE_BOOTEND (NEW_RESET_VECTOR / 256u)
#define BL_FUSE_APPEND ${tokens.FuseAppEnd}
#define END_FLASH ${END_FLASH!"0x8000"}
#define ERASE_FLASH_BLOCKSIZE ${ERASE_FLASH_BLOCKSIZE!"64"}u
#define WRITE_FLASH_BLOCKSIZE ${WRITE_FLASH_BLOCKSIZE!"64"}u
#define EEPROM_SIZE ${EEPROM_SIZE!"0"}u

/* ${tokens.EraseControl}: <#if tokens.EraseControl == "Chip Erase">the host erases the application section with BL_CMD_ERASE_FLASH
   before it writes; a write only programs its page<#else>each page is erased as it is written</#if> */
#define BL_ERASE_CHIP ${(tokens.EraseControl == "Chip Erase")?then("1", "0")}

#define BL_SUPPORT_FLASH_READ ${(tokens.SupportFlashRead == "enabled")?then("1", "0")}
#define BL_SUPPORT_EE_READ ${(tokens.SupportEEDataRead == "enabled")?then("1", "0")}
#define BL_SUPPORT_EE_WRITE ${(tokens.SupportEEDataWrite == "enabled")?then("1", "0")}
#define BL_SUPPORT_CHECKSUM ${(tokens.Verify == "enabled")?then("1", "0")}
/* Writes and erases below NEW_RESET_VECTOR (the bootloader itself) are refused */
#define BL_SELF_PROTECTION ${(tokens.SelfProtection == "enabled")?then("1", "0")}
<#if !Read??>

/* No UART driver is the transport: the bootloader drives USART0 itself */
#ifndef F_CPU
#define F_CPU 3333333UL         /* the main clock after reset: 20 MHz / 6 */
#endif
#ifndef BL_UART_BAUD
#define BL_UART_BAUD 9600UL
#endif
#ifndef BL_UART_TX_PORT
#define BL_UART_TX_PORT PORTA   /* USART0 TXD: PA0 */
#define BL_UART_TX_PIN_bm PIN0_bm
#endif
</#if>

/* Commands */
#define BL_CMD_VERSION 'V'      /* answer: version (2), write block (2), erase block (2), reset vector (3) */
#define BL_CMD_READ_FLASH 'R'
#define BL_CMD_WRITE_FLASH 'W'  /* count: a multiple of WRITE_FLASH_BLOCKSIZE, address page aligned */
#define BL_CMD_ERASE_FLASH 'E'  /* count: the number of erase blocks */
#define BL_CMD_READ_EE 'r'
#define BL_CMD_WRITE_EE 'w'
#define BL_CMD_CHECKSUM 'C'     /* answer: 16-bit sum of the bytes (low first) */
#define BL_CMD_RESET 'X'

/* Status */
#define BL_OK 0x00u
#define BL_ERROR_ADDRESS 0x01u
#define BL_ERROR_COMMAND 0x02u

/** Runs the bootloader when it is asked for (entry pin) or the application is missing; else starts the application. */
void BOOTLOADER_Initialize(void);
bool BOOTLOADER_Required(void);
/** Serves the host's commands; never returns. */
void BOOTLOADER_Run(void);

uint8_t BL_UART_Read(void);
void BL_UART_Write(uint8_t data);

#endif /* BL_AVR_H */
