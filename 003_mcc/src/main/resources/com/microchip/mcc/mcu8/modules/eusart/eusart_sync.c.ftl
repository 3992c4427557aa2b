<#include "eusart_async.c.ftl">
