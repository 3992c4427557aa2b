<#-- device_config.h: the system clock frequency. -->
#ifndef DEVICE_CONFIG_H
#define DEVICE_CONFIG_H

#define _XTAL_FREQ ${deviceFrequency}

#endif // DEVICE_CONFIG_H
