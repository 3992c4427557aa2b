<#include "pic18f_bootload_template.h.ftl">
