/*
 * Accepts a value only when the whole of it matches the stored regex, which is compiled again on
 * each validate call.
 */
package com.microchip.mcc.fatfs.helpers.keys;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validating key definition which allows values matching a regex expression
 *
 */
public class RegexKey extends ValidatingCustomKey
{
    private String regex = "";

    public RegexKey(String keyName)
    {
        this( keyName, "", "" );
    }

    public RegexKey(String keyName, String regex)
    {
        this(keyName, regex, "");
    }
    
    public RegexKey(String keyName, String regex, String option)
    {
        super(keyName);
        
        this.regex = regex;
        
        setDefaultOption( option );
    }
    
    public void setRegex(String regex)
    {
        this.regex = regex;
    }
    
    @Override
    public boolean validate(String value)
    {
        // The regex is anchored to the full value, so with CRegex.SYMBOL "abc_1" matches but
        // "1abc" does not. The empty default regex matches only the empty string.
        Pattern pattern = Pattern.compile("^" + regex + "$");
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }
}
