/*
 * Reads and writes string values in the current project's token store, addressing them by
 * custom-key aliases that a CustomTokenManager resolves. The public alias methods look up the
 * ITokenKey for a name and pass it to the private key-based methods. The setter first adds a
 * custom key when the alias has none. Both key-based methods log and swallow any exception, so
 * callers get an empty string or a skipped write instead of a failure.
 */
package com.microchip.mcc.softwareabstraction.softwareabstractionframework.helpers;

import com.microchip.mcc.core.service.BaseLoggingService;
import com.microchip.mcc.core.service.ServiceFactory;
import com.microchip.mcc.core.tokenManager.CustomTokenManager;
import com.microchip.mcc.core.tokenManager.ITokenKey;
import com.microchip.mcc.core.tokenStore.ITokenStore;

public class CustomKeyHelper
{
    private final ITokenStore tokenStore;
    private final CustomTokenManager tokenManger;

    public CustomKeyHelper( CustomTokenManager tokenManager )
    {
        // The token store is captured once, at construction, so it belongs to whichever project is
        // current at that moment.
        tokenStore = ServiceFactory.getProjectService().getProject().getTokenStore();
        tokenManger = tokenManager;
    }

    private CustomTokenManager getTokenManager()
    {
        return tokenManger;
    }
    //================= PRIVATE METHODS ===============================

    private String getKeyValueFromTs( ITokenKey key )
    {
        String retVal = "";
        try
        {
            if ( ( key != null ) && tokenStore.hasKey( key ) )
            {
                if ( tokenStore.hasValue( key ) )
                {
                    retVal = ( String ) tokenStore.getValue( key );
                }
            }
            // A stored null is turned into the empty string; a failed cast leaves the initial
            // empty string, so callers never receive null.
            if ( retVal == null )
            {
                retVal = "";
            }
        }
        catch ( Exception ex )
        {
            BaseLoggingService.Log.Warning( this.getClass(), ex.getMessage() );
        }

        return retVal;
    }

    private void setKeyValueToTs( ITokenKey key, final String val )
    {
        try
        {
            // Writes happen only for a non-null key that the store already holds; otherwise the
            // value is dropped without notice.
            if ( ( key != null ) && tokenStore.hasKey( key ) )
            {
                tokenStore.setValue( key, val );
            }
        }
        catch ( Exception ex )
        {
            BaseLoggingService.Log.Warning( this.getClass(), ex.getMessage() );
        }
    }

    // ================ PUBLIC METHODS FOR TOK STORE KEY-VALUE ====================

    public String getKeyValueFromTs( String alias )
    {
        return getKeyValueFromTs( getTokenManager().getCustomKeyForName( alias ) );
    }

    public void setKeyValueToTs( String alias, String val )
    {
        ITokenKey custKey = getTokenManager().getCustomKeyForName( alias );
        if ( custKey == null )
        {
            custKey = getTokenManager().addCustomKey( alias );
        }
        setKeyValueToTs( custKey, val );
    }
}
