#include "../mcc.h"
#include "../${(SPIFunctions.spiHeader)!"drivers/spi_master.h"}"

<#if ChipSelect?has_content>
#define ETH_CS_LOW()    do { ${ChipSelect} = 0; } while (0)
#define ETH_CS_HIGH()   do { ${ChipSelect} = 1; } while (0)
<#else>
/* Select ETH_CS in the pin manager: the controller is selected by that pin. */
#define ETH_CS_LOW()    do { } while (0)
#define ETH_CS_HIGH()   do { } while (0)
</#if>
#define ETH_SPI_OPEN()      spi_master_open(${spi_configuration})
#define ETH_SPI_BYTE(b)     spiMaster[${spi_configuration}].exchangeByte(b)
