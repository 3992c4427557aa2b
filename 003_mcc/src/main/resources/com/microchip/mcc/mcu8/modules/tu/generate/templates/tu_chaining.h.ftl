<#include "tu.h.ftl">
