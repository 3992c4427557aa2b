<#include "i2c_master_polled.h.ftl">
