<#assign x14 = true><#include "cap1xxx_example.h.ftl">
