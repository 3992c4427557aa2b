#include "spi_slave_app.h"

/** The byte to send back for each byte received: an echo until the application says otherwise. */
uint8_t spi_slave_app_response(uint8_t received)
{
    return received;
}
