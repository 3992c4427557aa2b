<#include "eusart_async.h.ftl">
