<#include "memory_pfm_v2.h.ftl">
