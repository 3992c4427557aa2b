/** SPI slave application hooks (spi_slave_app.h). */
#ifndef _SPI_SLAVE_APP_H
#define _SPI_SLAVE_APP_H
#include <stdint.h>
uint8_t spi_slave_app_response(uint8_t received);
#endif
