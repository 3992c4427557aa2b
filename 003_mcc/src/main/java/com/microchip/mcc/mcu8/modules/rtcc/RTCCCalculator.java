/*
 * Turns a date-time string into values for RTCC time registers: calculate parses it and stores
 * each field as packed BCD written as hex text, plus a weekday number, for the getters to read
 * back. Getters return null before the first calculate.
 */
package com.microchip.mcc.mcu8.modules.rtcc;

import com.microchip.mcc.core.util.DateTimeConverter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class RTCCCalculator {

    private String time;
    /**
     * Years since 2000 as packed BCD, with tens in the high nibble and units in the low one; for
     * 2024, (24/10<<4)|4 = 0x24, stored as "24".
     */
    private String timeYear;
    /**
     * Hex text has no leading zero, so May, BCD 0x05, is stored as "5".
     */
    private String timeMonth;
    private String timeDay;
    private String timeWDay;
    private String timeHour;
    private String timeMin;
    private String timeSec;

    public void calculate(String rtccTime) {

        int wDay = 0;
        // A string that does not match DATE_TIME_FORMAT throws here, which leaves every field as
        // the previous call set it.
        LocalDateTime d = LocalDateTime.parse(rtccTime,
                DateTimeFormatter.ofPattern(DateTimeConverter.DATE_TIME_FORMAT));
        // Calculate day of week:
        wDay = d.getDayOfWeek().getValue() % 10;
        // getDayOfWeek runs from Monday=1 to Sunday=7, so Sunday becomes 0 and the week runs 0 to
        // 6.
        wDay = (wDay >= 7) ? 0 : wDay ;

        //Calculate Year value:
        timeYear = Integer.toString(
                ((d.getYear() - 2000) / 10 << 4) | (d.getYear() - 2000) % 10, 16);
        //Calculate Month value
        timeMonth = Integer.toString(
                (d.getMonthValue() / 10 << 4) | (d.getMonthValue()) % 10, 16);
        //Calculate Day
        timeDay = Integer.toString(
                (d.getDayOfMonth() / 10 << 4) | (d.getDayOfMonth() % 10), 16);
        //Day of Week
        timeWDay = Integer.toString(wDay);
        //Calculate Hour
        timeHour = Integer.toString(
                (d.getHour() / 10 << 4) | (d.getHour() % 10), 16);
        //Calculate Minute
        timeMin = Integer.toString(
                (d.getMinute() / 10 << 4) | (d.getMinute() % 10), 16);
        //Calculate Second
        timeSec = Integer.toString(
                (d.getSecond() / 10 << 4) | (d.getSecond() % 10), 16);
        time = rtccTime;
    }

    public String getTime() {
        return time;
    }

    public String getTimeYear() {
        return timeYear;
    }

    public String getTimeMonth() {
        return timeMonth;
    }

    public String getTimeDay() {
        return timeDay;
    }

    public String getTimeWDay() {
        return timeWDay;
    }

    public String getTimeHour() {
        return timeHour;
    }

    public String getTimeMin() {
        return timeMin;
    }

    public String getTimeSec() {
        return timeSec;
    }

}
