<#assign x14 = true><#include "cap1xxx_app.c.ftl">
