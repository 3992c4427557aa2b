<#include "spi_polled.h.ftl">
