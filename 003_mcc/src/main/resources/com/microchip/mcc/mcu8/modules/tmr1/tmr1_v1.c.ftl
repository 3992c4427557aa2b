<#include "tmr1_v3.c.ftl">
