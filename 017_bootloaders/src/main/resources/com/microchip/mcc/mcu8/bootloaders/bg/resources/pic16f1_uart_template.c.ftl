<#include "pic18f_uart_template.c.ftl">
