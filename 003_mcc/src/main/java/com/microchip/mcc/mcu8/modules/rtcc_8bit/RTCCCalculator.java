/*
 * Turns a date-time string in DateTimeConverter.DATE_TIME_FORMAT into a weekday number and
 * per-field BCD values written as hex text. calculate must run first, because it is the only
 * method that fills the fields. Each getter returns what the last call stored, or null if
 * calculate has not been called.
 */
package com.microchip.mcc.mcu8.modules.rtcc_8bit;

import com.microchip.mcc.core.util.DateTimeConverter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class RTCCCalculator {
	private String time;
	private String timeYear;
	private String timeMonth;
	private String timeDay;
	private String timeWDay;
	private String timeHour;
	private String timeMin;
	private String timeSec;
	
    /**
     * Parsing throws DateTimeParseException when rtccTime does not match the format, and the
     * fields keep their earlier values. Each field puts its tens digit in the high nibble and its
     * units in the low nibble. Minute 37 gives (3<<4)|7 = 0x37, printed "37", and year 2024
     * becomes 24 and then "24". Hex printing drops leading zeros, so month 5 gives "5".
     */
    public void calculate(String rtccTime) {
        int wDay = 0;
        LocalDateTime d;
        d = LocalDateTime.parse(rtccTime, DateTimeFormatter.ofPattern(DateTimeConverter.DATE_TIME_FORMAT));
        
        //DayOfWeek.getValue() returns 1 (Monday) to 7 (Sunday).
        wDay = d.getDayOfWeek().getValue() % 10;
        //Sunday is stored as 0.
        wDay = (wDay >= 7) ? 0  : wDay;
        // Fields are encoded as BCD and written in hex
        timeYear = Integer.toString((((d.getYear() - 2000) / 10) << 4) | ((d.getYear() - 2000) % 10),16);
        timeMonth = Integer.toString(((d.getMonthValue() / 10) << 4) | (d.getMonthValue() % 10),16);
        timeDay = Integer.toString(((d.getDayOfMonth() / 10) << 4) | (d.getDayOfMonth() % 10),16);
        // Monday to Saturday stay 1 to 6 and Sunday is 0, so the weekday is a single decimal digit
        // with no BCD packing.
        timeWDay = Integer.toString(wDay);
        timeHour = Integer.toString(((d.getHour() / 10) << 4) | (d.getHour() % 10),16);
        timeMin = Integer.toString(((d.getMinute() / 10) << 4) | (d.getMinute() % 10),16);
        timeSec = Integer.toString(((d.getSecond() / 10) << 4) | (d.getSecond() % 10),16);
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
