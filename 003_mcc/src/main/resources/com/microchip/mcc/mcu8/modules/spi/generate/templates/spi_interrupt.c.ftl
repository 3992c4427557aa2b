<#include "spi_polled.c.ftl">
