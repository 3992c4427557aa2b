/**
  ${moduleNameUpperCase} Generated Driver File

  Device: ${selectedDevice}
  Start time: ${rtccDateAndTime}
*/
#include <xc.h>
#include "${moduleNameLowerCase}.h"

static uint8_t ConvertHexToBCD(uint8_t hexvalue)
{
    return (uint8_t)(((hexvalue / 10u) << 4) | (hexvalue % 10u));
}

static uint8_t ConvertBCDToHex(uint8_t bcdvalue)
{
    return (uint8_t)((((bcdvalue & 0xF0u) >> 4) * 10u) + (bcdvalue & 0x0Fu));
}

static void ${moduleNameUpperCase}_WriteEnable(void)
{
    // Unlock sequence for the value registers
    ${dataEepromMemory2Register} = 0x55;
    ${dataEepromMemory2Register} = 0xAA;
    ${rtccValueRegistersWriteEnablebit} = 1;
}

void ${moduleNameUpperCase}_Initialize(void)
{
    ${moduleNameUpperCase}_WriteEnable();

    // Stop the clock while the value registers are written
    ${rtccModuleEnableBit} = 0;

    // Set the start time (BCD): year, month/day, weekday/hours, minutes/seconds
    ${rtccConfigurationRegister}bits.RTCPTR = 3;
    ${rtccValueWindowLowRegister} = ${timeYearValueLow};
    ${rtccValueWindowHighRegister} = ${timeYearValueHigh};
    ${rtccValueWindowLowRegister} = ${timeDayValue};
    ${rtccValueWindowHighRegister} = ${timeMonthValue};
    ${rtccValueWindowLowRegister} = ${timeHoursValue};
    ${rtccValueWindowHighRegister} = ${timeWeekdaysValue};
    ${rtccValueWindowLowRegister} = ${timeSecondsValue};
    ${rtccValueWindowHighRegister} = ${timeMinutesValue};

<#list initCalibOutputRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#list initClockOutputRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if isRtccAlarmEnabled>

    // Alarm time (BCD): ${rtccAlarmDateAndTime}
    ${rtccAlarmValueWindowPointerbits} = 2;
    ${rtccAlarmValueWindowLowRegister} = ${alarmDayValue};
    ${rtccAlarmValueWindowHighRegister} = ${alarmMonthValue};
    ${rtccAlarmValueWindowLowRegister} = ${alarmHoursValue};
    ${rtccAlarmValueWindowHighRegister} = ${alarmWeekdaysValue};
    ${rtccAlarmValueWindowLowRegister} = ${alarmSecondsValue};
    ${rtccAlarmValueWindowHighRegister} = ${alarmMinutesValue};
</#if>
<#list initRptAlarmRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#list initAlarmRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>

    // RTCC output pin
    ${rtccClockOutputEnableBit} = <#if (tokens.RTCOE!"") == "enabled">1<#else>0</#if>;
    // Start the clock and lock the value registers
    ${rtccModuleEnableBit} = <#if isRtccEnabled>1<#else>0</#if>;
    ${rtccValueRegistersWriteEnablebit} = 0;
<#if useRtccInterrupt>

    // Clear and enable the alarm interrupt
    ${rtccInterruptOverFlowBit} = 0;
    ${rtccInterruptEnableBit} = 1;
</#if>
}

bool ${moduleNameUpperCase}_TimeGet(struct tm *currentTime)
{
    uint8_t register_value;

    if (${rtccValueRegistersReadSynBit})
    {
        return false;
    }
    ${rtccConfigurationRegister}bits.RTCPTR = 3;
    currentTime->tm_year = ConvertBCDToHex(${rtccValueWindowLowRegister});
    register_value = ${rtccValueWindowHighRegister};
    currentTime->tm_mday = ConvertBCDToHex(${rtccValueWindowLowRegister});
    currentTime->tm_mon = ConvertBCDToHex(${rtccValueWindowHighRegister});
    currentTime->tm_hour = ConvertBCDToHex(${rtccValueWindowLowRegister});
    currentTime->tm_wday = ConvertBCDToHex(${rtccValueWindowHighRegister});
    currentTime->tm_sec = ConvertBCDToHex(${rtccValueWindowLowRegister});
    currentTime->tm_min = ConvertBCDToHex(${rtccValueWindowHighRegister});
    (void)register_value;
    return true;
}

void ${moduleNameUpperCase}_TimeSet(struct tm *initialTime)
{
    ${moduleNameUpperCase}_WriteEnable();
    ${rtccModuleEnableBit} = 0;
    ${rtccConfigurationRegister}bits.RTCPTR = 3;
    ${rtccValueWindowLowRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_year);
    ${rtccValueWindowHighRegister} = 0x00;
    ${rtccValueWindowLowRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_mday);
    ${rtccValueWindowHighRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_mon);
    ${rtccValueWindowLowRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_hour);
    ${rtccValueWindowHighRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_wday);
    ${rtccValueWindowLowRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_sec);
    ${rtccValueWindowHighRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_min);
    ${rtccModuleEnableBit} = 1;
    ${rtccValueRegistersWriteEnablebit} = 0;
}
<#if isRtccAlarmEnabled>

void ${moduleNameUpperCase}_AlarmTimeSet(struct tm *alarmTime)
{
    ${rtccAlarmEnableBit} = 0;
    ${rtccAlarmValueWindowPointerbits} = 2;
    ${rtccAlarmValueWindowLowRegister} = ConvertHexToBCD((uint8_t)alarmTime->tm_mday);
    ${rtccAlarmValueWindowHighRegister} = ConvertHexToBCD((uint8_t)alarmTime->tm_mon);
    ${rtccAlarmValueWindowLowRegister} = ConvertHexToBCD((uint8_t)alarmTime->tm_hour);
    ${rtccAlarmValueWindowHighRegister} = ConvertHexToBCD((uint8_t)alarmTime->tm_wday);
    ${rtccAlarmValueWindowLowRegister} = ConvertHexToBCD((uint8_t)alarmTime->tm_sec);
    ${rtccAlarmValueWindowHighRegister} = ConvertHexToBCD((uint8_t)alarmTime->tm_min);
    ${rtccAlarmEnableBit} = 1;
}
</#if>
<#if useRtccInterrupt>

void ${moduleNameUpperCase}_ISR(void)
{
    // add your ${moduleNameUpperCase} alarm interrupt custom code
    ${rtccInterruptOverFlowBit} = 0;
}
</#if>
