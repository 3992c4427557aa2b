/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>
#include <stdint.h>

/* Flash addresses and sizes count 14-bit words. */
#define WRITE_FLASH_BLOCKSIZE    ${writeFlashBlockSize}
#define ERASE_FLASH_BLOCKSIZE    ${eraseFlashBlockSize}
#define END_FLASH                ${endFlash}

/** Initializes the NVM controller. */
void ${initializers[0]}(void);

uint16_t FLASH_ReadWord(uint16_t flashAddr);

/** Erases the row holding flashAddr. */
void FLASH_EraseBlock(uint16_t flashAddr);

/** Erases the row at writeAddr and writes WRITE_FLASH_BLOCKSIZE words into it; -1 if writeAddr is no row start. */
int8_t FLASH_WriteBlock(uint16_t writeAddr, uint16_t *flashWordArray);
<#if useDATAEE && ProgramMemorySelectBit?has_content>

void DATAEE_WriteByte(uint16_t bAdd, uint8_t bData);
uint8_t DATAEE_ReadByte(uint16_t bAdd);
</#if>
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
