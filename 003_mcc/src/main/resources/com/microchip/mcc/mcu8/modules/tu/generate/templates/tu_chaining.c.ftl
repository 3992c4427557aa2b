<#include "tu.c.ftl">
