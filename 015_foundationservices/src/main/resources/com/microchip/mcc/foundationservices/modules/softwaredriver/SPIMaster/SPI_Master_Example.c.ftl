#include "../drivers/spi_master.h"
#include "spi_master_example.h"

void spi_master_example(void)
{
<#if spiConfigurationNames?has_content>
    uint8_t block[4] = {0x01, 0x02, 0x03, 0x04};
    if (spi_master_open(${spiConfigurationNames[0]}))
    {
        spiMaster[${spiConfigurationNames[0]}].exchangeBlock(block, sizeof(block));
        spiMaster[${spiConfigurationNames[0]}].spiClose();
    }
</#if>
}
