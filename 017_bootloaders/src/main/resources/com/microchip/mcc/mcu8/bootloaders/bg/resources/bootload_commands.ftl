static uint8_t BL_row[WRITE_FLASH_BLOCKSIZE * BL_FLASH_UNIT];

static uint16_t BL_ReadWord(void)
{
    uint16_t value = BL_UART_Read();

    return (uint16_t)(value | ((uint16_t)BL_UART_Read() << 8));
}

/** True when units [address, address + count) lie in flash the host may change. */
static bool BL_FlashRangeOk(uint32_t address, uint32_t count)
{
#if BL_SELF_PROTECTION
    if (address < (uint32_t)NEW_RESET_VECTOR)
    {
        return false;
    }
#endif
    return (address + count) <= (uint32_t)END_FLASH;
}

<#-- The AVR template sets its pins up itself (avr) -->
<#if !(avr!false)>
bool BOOTLOADER_Required(void)
{
<#if EntryPinPort?has_content>
    /* Entry pin ${EntryPinPort} held low */
    if (${EntryPinPort} == 0)
    {
        return true;
    }
</#if>
    return !BL_ApplicationPresent();
}

void BOOTLOADER_Initialize(void)
{
<#if EntryPinTris?has_content>
    ${EntryPinTris} = 1;
</#if>
<#if EntryPinAnsel?has_content>
    ${EntryPinAnsel} = 0;
</#if>
<#if EntryPinWpu?has_content>
    ${EntryPinWpu} = 1;
</#if>
    if (!BOOTLOADER_Required())
    {
        BL_StartApplication();
    }
<#if IndicatorPinLat?has_content>
    /* Indicator pin: high while the bootloader runs */
<#if IndicatorPinAnsel?has_content>
    ${IndicatorPinAnsel} = 0;
</#if>
    ${IndicatorPinTris} = 0;
    ${IndicatorPinLat} = 1;
</#if>
    BOOTLOADER_Run();
}
</#if>

void BOOTLOADER_Run(void)
{
    uint8_t command;
    uint32_t address;
    uint16_t count;
    uint16_t i;

    for (;;)
    {
        command = BL_UART_Read();
        address = BL_UART_Read();
        address |= (uint32_t)BL_UART_Read() << 8;
        address |= (uint32_t)BL_UART_Read() << 16;
        count = BL_ReadWord();

        switch (command)
        {
        case BL_CMD_VERSION:
            BL_UART_Write(BL_OK);
            BL_UART_Write(BL_VERSION_MAJOR);
            BL_UART_Write(BL_VERSION_MINOR);
            BL_UART_Write((uint8_t)WRITE_FLASH_BLOCKSIZE);
            BL_UART_Write((uint8_t)(WRITE_FLASH_BLOCKSIZE >> 8));
            BL_UART_Write((uint8_t)ERASE_FLASH_BLOCKSIZE);
            BL_UART_Write((uint8_t)(ERASE_FLASH_BLOCKSIZE >> 8));
            BL_UART_Write((uint8_t)((uint32_t)NEW_RESET_VECTOR));
            BL_UART_Write((uint8_t)((uint32_t)NEW_RESET_VECTOR >> 8));
            BL_UART_Write((uint8_t)((uint32_t)NEW_RESET_VECTOR >> 16));
            break;
#if BL_SUPPORT_FLASH_READ
        case BL_CMD_READ_FLASH:
            if ((address + count) > (uint32_t)END_FLASH)
            {
                BL_UART_Write(BL_ERROR_ADDRESS);
                break;
            }
            BL_UART_Write(BL_OK);
            for (i = 0; i < count; i++)
            {
                uint16_t unit = BL_FlashReadUnit(address + i);
                BL_UART_Write((uint8_t)unit);
#if BL_FLASH_UNIT == 2
                BL_UART_Write((uint8_t)(unit >> 8));
#endif
            }
            break;
#endif
        case BL_CMD_WRITE_FLASH:
        {
            bool ok = BL_FlashRangeOk(address, count) && ((address % WRITE_FLASH_BLOCKSIZE) == 0u)
                    && ((count % WRITE_FLASH_BLOCKSIZE) == 0u);
            uint16_t row;

            for (row = 0; row < count; row += WRITE_FLASH_BLOCKSIZE)
            {
                for (i = 0; i < sizeof(BL_row); i++)
                {
                    BL_row[i] = BL_UART_Read();
                }
                if (ok)
                {
                    BL_FlashWriteRow(address + row, BL_row);
                }
            }
            BL_UART_Write(ok ? BL_OK : BL_ERROR_ADDRESS);
            break;
        }
        case BL_CMD_ERASE_FLASH:
            if (!BL_FlashRangeOk(address, (uint32_t)count * ERASE_FLASH_BLOCKSIZE) || ((address % ERASE_FLASH_BLOCKSIZE) != 0u))
            {
                BL_UART_Write(BL_ERROR_ADDRESS);
                break;
            }
            for (i = 0; i < count; i++)
            {
                BL_FlashEraseBlock(address + (uint32_t)i * ERASE_FLASH_BLOCKSIZE);
            }
            BL_UART_Write(BL_OK);
            break;
#if BL_SUPPORT_EE_READ && (EEPROM_SIZE > 0)
        case BL_CMD_READ_EE:
            if ((address + count) > EEPROM_SIZE)
            {
                BL_UART_Write(BL_ERROR_ADDRESS);
                break;
            }
            BL_UART_Write(BL_OK);
            for (i = 0; i < count; i++)
            {
                BL_UART_Write(BL_EERead((uint16_t)(address + i)));
            }
            break;
#endif
#if BL_SUPPORT_EE_WRITE && (EEPROM_SIZE > 0)
        case BL_CMD_WRITE_EE:
        {
            bool ok = (address + count) <= EEPROM_SIZE;

            for (i = 0; i < count; i++)
            {
                uint8_t data = BL_UART_Read();
                if (ok)
                {
                    BL_EEWrite((uint16_t)(address + i), data);
                }
            }
            BL_UART_Write(ok ? BL_OK : BL_ERROR_ADDRESS);
            break;
        }
#endif
#if BL_SUPPORT_CHECKSUM
        case BL_CMD_CHECKSUM:
        {
            uint16_t sum = 0;

            if ((address + count) > (uint32_t)END_FLASH)
            {
                BL_UART_Write(BL_ERROR_ADDRESS);
                break;
            }
            for (i = 0; i < count; i++)
            {
                uint16_t unit = BL_FlashReadUnit(address + i);
                sum += (uint8_t)unit;
#if BL_FLASH_UNIT == 2
                sum += (uint8_t)(unit >> 8);
#endif
            }
            BL_UART_Write(BL_OK);
            BL_UART_Write((uint8_t)sum);
            BL_UART_Write((uint8_t)(sum >> 8));
            break;
        }
#endif
        case BL_CMD_RESET:
            BL_UART_Write(BL_OK);
            RESET();
            break;
        default:
            BL_UART_Write(BL_ERROR_COMMAND);
            break;
        }
    }
}
