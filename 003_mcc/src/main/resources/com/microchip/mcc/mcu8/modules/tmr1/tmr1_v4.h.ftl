<#include "tmr1_v3.h.ftl">
