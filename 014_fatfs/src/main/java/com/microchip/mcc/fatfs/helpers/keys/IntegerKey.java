/*
 * Accepts a value only when it parses as a decimal int inside the inclusive range from min to max.
 * When no default is given, min is used.
 */
package com.microchip.mcc.fatfs.helpers.keys;

/**
 * Validating custom key only allowing values which are integers in a range
 * 
 *
 */
public class IntegerKey extends ValidatingCustomKey
{
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;
    
    public IntegerKey(String keyName, int min, int max)
    {
        this( keyName, min, max, min );
    }
    
    public IntegerKey(String keyName, int min, int max, int defaultOption)
    {
        super(keyName);
        
        this.min = min;
        this.max = max;
        
        setDefaultOption( Integer.toString( defaultOption) );
    }
    
    public boolean setValue(Integer value)
    {
        return setValue( value.toString() );
    }
    
    @Override
    public boolean validate(String valueString)
    {
        try {
            Integer value = Integer.parseInt(valueString);
            // With min 1 and max 10, "10" passes and "11" fails. "abc" and "2147483648", which
            // overflows int, throw NumberFormatException and are rejected.
            return value >= min && value <= max;
        } catch(NumberFormatException e) {
            return false;
        }
    }
}
