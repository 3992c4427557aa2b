<#include "spi_polled.c.ftl">

void ${P}_ISR(void)
{
    ${SSPI_FLAG.name} = 0;
}
