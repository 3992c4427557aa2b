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
    // Unlock sequence for the time registers
    NVMCON2 = 0x55;
    NVMCON2 = 0xAA;
    ${rtccValueRegistersWriteEnablebit} = 1;
}

void ${moduleNameUpperCase}_Initialize(void)
{
    ${moduleNameUpperCase}_WriteEnable();

    // Stop the clock while the time registers are written
    ${rtccModuleEnableBit} = 0;

    // Start time (BCD)
    ${rtccYearRegister} = ${timeYearValue};
    ${rtccMonthRegister} = ${timeMonthValue};
    ${rtccDayRegister} = ${timeDayValue};
    ${rtccWeekdayRegister} = ${timeWeekdayValue};
    ${rtccHoursRegister} = ${timeHoursValue};
    ${rtccMinutesRegister} = ${timeMinutesValue};
    ${rtccSecondsRegister} = ${timeSecondsValue};

    // Clock source
    ${rtccClockSourceSelectionBits} = ${rtccClockSourceValue};

<#list initCalibOutputRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#if isRtccAlarmEnabled>

    // Alarm time (BCD): ${rtccAlarmDateAndTime}
    ${alarmMonthRegister} = ${alarmMonthValue};
    ${alarmDayRegister} = ${alarmDayValue};
    ${alarmWeekdayRegister} = ${alarmWeekdayValue};
    ${alarmHoursRegister} = ${alarmHoursValue};
    ${alarmMinutesRegister} = ${alarmMinutesValue};
    ${alarmSecondsRegister} = ${alarmSecondsValue};
</#if>
<#list initRptAlarmRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>
<#list initAlarmCtlRegisters as reg>
    // ${reg.comment}
    ${reg.name} = ${reg.value};
</#list>

    // Start the clock and lock the time registers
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
    if (${rtccValueRegistersReadSynBit})
    {
        return false;
    }
    currentTime->tm_year = ConvertBCDToHex(${rtccYearRegister});
    currentTime->tm_mon = ConvertBCDToHex(${rtccMonthRegister});
    currentTime->tm_mday = ConvertBCDToHex(${rtccDayRegister});
    currentTime->tm_wday = ConvertBCDToHex(${rtccWeekdayRegister});
    currentTime->tm_hour = ConvertBCDToHex(${rtccHoursRegister});
    currentTime->tm_min = ConvertBCDToHex(${rtccMinutesRegister});
    currentTime->tm_sec = ConvertBCDToHex(${rtccSecondsRegister});
    return true;
}

void ${moduleNameUpperCase}_TimeSet(struct tm *initialTime)
{
    ${moduleNameUpperCase}_WriteEnable();
    ${rtccModuleEnableBit} = 0;
    ${rtccYearRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_year);
    ${rtccMonthRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_mon);
    ${rtccDayRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_mday);
    ${rtccWeekdayRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_wday);
    ${rtccHoursRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_hour);
    ${rtccMinutesRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_min);
    ${rtccSecondsRegister} = ConvertHexToBCD((uint8_t)initialTime->tm_sec);
    ${rtccModuleEnableBit} = 1;
    ${rtccValueRegistersWriteEnablebit} = 0;
}
<#if useRtccInterrupt>

void ${moduleNameUpperCase}_ISR(void)
{
    // add your ${moduleNameUpperCase} alarm interrupt custom code
    ${rtccInterruptOverFlowBit} = 0;
}
</#if>
