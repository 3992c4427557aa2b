package com.microchip.mcc.fatfs.helpers.keys;

import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.BaseCustomKeyDefinition;
import com.microchip.mcc.core.tokenStore.ITokenStore;

/**
 * Base class for custom key definitions which validate a value before storing it
 * 
 */
public class ValidatingCustomKey extends BaseCustomKeyDefinition
{
    private String keyName;
        
    public ValidatingCustomKey(String keyName)
    {
        super(keyName);
        this.keyName = keyName;
    }
    
    public String getName()
    {
        return keyName;
    }
    
/* VALIDATOR METHODS */
    public boolean validate(String value)
    {
        // The base accepts any value; subclasses narrow it by overriding this.
        return true;
    }

    public boolean setValue(String value)
    {
        // A value that fails validation never reaches the token store, so the stored value stays
        // as it was.
        if( !validate(value ) )
        {
            return false;
        }
        
        ITokenStore tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        // The result tells whether the project's token store accepted the write.
        return tokenStore.setValue(getKey(), value);
    }
/* END VALIDATOR METHODS */

/* NULL TESTING FOR USE OF A KEY NOT DEFINED BY A CLIENT */
    public boolean isNull()
    {
        return false;
    }
    
}
