<#assign pic18 = tokens.NewInterruptVector_High?has_content>
/**
  Bootloader: serial (${tokens.TransportMethod}) bootloader in front of the application.

  Frame from the host: command, address (3 bytes, low first), count (2 bytes, low first), then
  count data bytes for the writing commands. Answer: a status byte, then the bytes read.
  Addresses and counts are in bytes<#if !pic18> (flash: in 14-bit words, two bytes a word)</#if>.
*/
#ifndef BOOTLOAD_H
#define BOOTLOAD_H

#include <stdbool.h>
#include <stdint.h>

#define BL_VERSION_MAJOR 1u
#define BL_VERSION_MINOR 0u

#define NEW_RESET_VECTOR ${tokens.NewResetVector}
<#if pic18>
#define NEW_INTERRUPT_VECTOR_HIGH ${tokens.NewInterruptVector_High}
#define NEW_INTERRUPT_VECTOR_LOW ${tokens.NewInterruptVector_Low}
<#else>
#define NEW_INTERRUPT_VECTOR ${tokens.NewInterruptVector_Low}
</#if>
#define END_FLASH ${END_FLASH!"0x8000"}
#define ERASE_FLASH_BLOCKSIZE ${ERASE_FLASH_BLOCKSIZE!"32"}u
#define WRITE_FLASH_BLOCKSIZE ${WRITE_FLASH_BLOCKSIZE!"32"}u
#define EEPROM_SIZE ${EEPROM_SIZE!"0"}u

#define BL_SUPPORT_FLASH_READ ${(tokens.SupportFlashRead == "enabled")?then("1", "0")}
#define BL_SUPPORT_EE_READ ${(tokens.SupportEEDataRead == "enabled")?then("1", "0")}
#define BL_SUPPORT_EE_WRITE ${(tokens.SupportEEDataWrite == "enabled")?then("1", "0")}
#define BL_SUPPORT_CHECKSUM ${(tokens.Verify == "enabled")?then("1", "0")}
/* Writes and erases below NEW_RESET_VECTOR (the bootloader itself) are refused */
#define BL_SELF_PROTECTION ${(tokens.SelfProtection == "enabled")?then("1", "0")}

/* Commands */
#define BL_CMD_VERSION 'V'      /* answer: version (2), write block (2), erase block (2), reset vector (3) */
#define BL_CMD_READ_FLASH 'R'
#define BL_CMD_WRITE_FLASH 'W'  /* count: a multiple of WRITE_FLASH_BLOCKSIZE, address row aligned */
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

#endif /* BOOTLOAD_H */
