/*
 * Accepts a value only when it equals, case-sensitively, an entry of the options list. The list is
 * held by reference, not copied, so later changes to the caller's list change what passes.
 */
package com.microchip.mcc.fatfs.helpers.keys;

import java.util.ArrayList;
import java.util.List;

/**
 * Validating custom key only allowing values in a finite set of options
 * 
 */
public class OptionsKey extends ValidatingCustomKey
{
    private List<String> options = new ArrayList<>();
    
    public OptionsKey(String keyName)
    {
        super(keyName);
    }

    public OptionsKey(String keyName, List<String> options)
    {
        // The first option becomes the default, so an empty list throws IndexOutOfBoundsException
        // here.
        this( keyName, options, options.get(0) );
    }
    
    public OptionsKey(String keyName, List<String> options, String option)
    {
        super(keyName);
        
        this.options = options;
        
        setDefaultOption( option );
    }    
    
    public void setOptions(List<String> options)
    {
        this.options = options;
    }
    
    
    @Override
    public boolean validate(String value)
    {
        if( options == null )
        {
            return false;
        }
        
        return options.contains( value );
    }    
}
