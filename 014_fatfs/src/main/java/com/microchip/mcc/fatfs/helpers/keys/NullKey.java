package com.microchip.mcc.fatfs.helpers.keys;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A ValidatingCustomKey standing in for a key that was requested but not defined.
 * 
 * Its creation is logged; it rejects every value and returns null for name and value.
 *
 */
public class NullKey extends ValidatingCustomKey
{
    public NullKey(String keyName)
    {
        super(keyName);
        // Logged at SEVERE every time one is built, so each lookup of an undefined key shows up.
        Logger.getLogger("NullKey").log(Level.SEVERE, "NullKey generated.  Key requested: {0}", keyName);
    }
    
    @Override
    public String getName()
    {
        return null;
    }
    
    @Override
    public boolean validate(String value)
    {
        return false;
    }
    
    @Override
    public boolean hasValidValue()
    {
        return false;
    }
    
    @Override
    public boolean setValue(String value)
    {
        return false;
    }
    
    @Override
    public String getValue()
    {
        return null;
    }
    
    /**
     * Callers test this instead of comparing names, since getName returns null here.
     */
    @Override
    public boolean isNull()
    {
        return true;
    }
    
}
