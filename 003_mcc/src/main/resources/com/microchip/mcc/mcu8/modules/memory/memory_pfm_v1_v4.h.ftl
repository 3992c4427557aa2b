/**
  ${moduleNameUpperCase} Generated Driver API Header File

  @File Name
    ${moduleNameLowerCase}.h
*/

#ifndef ${moduleNameUpperCase}_H
#define ${moduleNameUpperCase}_H

#include <stdbool.h>
#include <stdint.h>

#define WRITE_FLASH_BLOCKSIZE    ${writeFlashBlockSize}
#define ERASE_FLASH_BLOCKSIZE    ${eraseFlashBlockSize}
#define END_FLASH                ${endFlash}

/** Initializes the NVM controller. */
void ${initializers[0]}(void);

uint8_t FLASH_ReadByte(uint32_t flashAddr);
uint16_t FLASH_ReadWord(uint32_t flashAddr);

/** Erases the block holding flashAddr. */
void FLASH_EraseBlock(uint32_t flashAddr);

/**
  Writes WRITE_FLASH_BLOCKSIZE bytes at the write block start writeAddr, erasing the erase block
  first when writeAddr starts it; -1 if writeAddr is no write block start.
*/
int8_t FLASH_WriteBlock(uint32_t writeAddr, uint8_t *flashWrBufPtr);
<#if useDATAEE && ProgramMemoryDataByte??>

void DATAEE_WriteByte(uint16_t bAdd, uint8_t bData);
uint8_t DATAEE_ReadByte(uint16_t bAdd);
</#if>
<#if useInterrupt>

void ${moduleNameUpperCase}_${interruptFunctionName}(void);
</#if>

#endif // ${moduleNameUpperCase}_H
