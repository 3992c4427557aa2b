/*
 * Stores a date as ISO text (yyyy-MM-dd) in a validating custom key, and accepts a value only when
 * it parses and falls inside an inclusive range from earliest to latest. The typed setValue turns
 * the date into text and goes through the inherited validate-then-store path. The getters parse
 * the stored text back into a LocalDate.
 */
package com.microchip.mcc.fatfs.helpers.keys;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class DateKey extends ValidatingCustomKey
{
    private LocalDate earliest = LocalDate.MIN;
    private LocalDate latest = LocalDate.MAX;
    
    public DateKey(String keyName, LocalDate earliest, LocalDate latest)
    {
        // The default is today's date at the moment the key is built.
        this(keyName, earliest, latest, LocalDate.now());
    }
    
    public DateKey(String keyName, LocalDate earliest, LocalDate latest, LocalDate defaultOption)
    {
        super(keyName);
        this.earliest = earliest;
        this.latest = latest;
        setDefaultOption(defaultOption.toString());
    }
    
    public void setEarliest(LocalDate date)
    {
        earliest = date;
    }
    
    public void setLatest(LocalDate date)
    {
        latest = date;
    }
    
    @Override
    public boolean validate(String dateString)
    {
        // Text not in ISO local date form is rejected by returning false.
        LocalDate date;
        try
        {
            date = LocalDate.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE);
        }
        catch (DateTimeParseException e)
        {
            return false;
        }
        // Both bounds are inclusive: with earliest 2020-01-01 and latest 2020-12-31, "2020-12-31"
        // passes and "2021-01-01" fails. Text such as "2020-1-5" fails earlier, at the parse.
        return !(date.isBefore(earliest) || date.isAfter(latest));
    }

    public boolean setValue(LocalDate date)
    {
        return setValue(date.toString());
    }

    public LocalDate getDate()
    {
        // Throws DateTimeParseException if the stored value is not ISO text.
        return LocalDate.parse(getValue(), DateTimeFormatter.ISO_LOCAL_DATE);
    }
    
    public String getYear()
    {
        return Integer.toString(getDate().getYear());
    }
    
    public String getMonth()
    {
        // The month is not padded, so March yields "3", not "03".
        return Integer.toString(getDate().getMonthValue());
    }
    
    public String getDay()
    {
        return Integer.toString(getDate().getDayOfMonth());
    }

}
