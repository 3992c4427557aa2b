/** SPI master example: exchange a block in polling mode. */
#ifndef _SPI_MASTER_EXAMPLE_H
#define _SPI_MASTER_EXAMPLE_H
void spi_master_example(void);
#endif
